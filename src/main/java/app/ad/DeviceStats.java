/*
 * Reads device health figures: CPU temperature from thermal zone files, CPU busy share from
 * /proc/stat, battery current from power_supply files, and counts of present and clocked CPU
 * cores. Mobile signal level and dBm come from SignalStrength through reflection. Several readers
 * catch failures and return a fallback value such as 0, -1 or null. getCpuLoad keeps the previous
 * /proc/stat counters in static fields, so each result depends on when it was last called.
 */
package app.ad;

import android.telephony.SignalStrength;

import com.ludashi.framework.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class DeviceStats {

    public static final String THERMAL_ZONE_PREFIX = "thermal_zone";
    public static final String TYPE_FILE = "type";
    public static final String TEMP_FILE = "temp";
    public static final String CPU_KEY = "cpu";
    private static final String PROC_STAT_PATH = "/proc/stat";

    public static final String TAG = DeviceStats.class.getSimpleName() + ":jsmith";
    /**
     * Counters from the previous successful getCpuLoad call. Both start at 0, so the first call
     * measures against counters that have run since boot.
     */
    private static long lastTotal = 0;
    private static long lastIdle = 0;

    public static float getCpuTemperature() {
        String[] thermalDirs = new String[]{"/sys/class/thermal/", "/sys/devices/virtual/thermal/"};
        float temp = 0.0f;
        for (String thermalDir : thermalDirs) {
            File dir = new File(thermalDir);
            // Only the first of the two directories that exists is searched. If it has no usable
            // CPU zone, the result is 0 and the other directory is not tried.
            if (dir.exists() && dir.isDirectory()) {
                temp = readCpuTemperature(dir);
                break;
            }
        }
        return temp;
    }

    private static float readCpuTemperature(File dir) {
        float temp = 0.0f;
        // Filter all thermal_zone* entries
        File[] zones = dir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return filename.contains(THERMAL_ZONE_PREFIX);
            }
        });
        // listFiles returns null when the directory cannot be listed.
        if (zones == null || zones.length == 0) {
            return temp;
        }
        // Use the first zone whose type is cpu
        boolean hasCPU = false;
        File firstCorePath = null;
        // Zones are checked in listFiles order, which is unsorted, so "first" means first
        // returned.
        for (File namePath : zones) {
            File typePath = new File(namePath, "type");
            if (!typePath.exists()) {
                continue;
            }
            String type = FileUtils.readString(typePath).toLowerCase();
            if (type.contains(CPU_KEY)) {
                hasCPU = true;
                firstCorePath = namePath;
                break;
            }
        }
        if (!hasCPU) {
            return temp;
        }
        File tempPath = new File(firstCorePath, TEMP_FILE);
        String content = FileUtils.readContent(tempPath);
        // Check whether the string is a numeric value or not
        if (!content.matches("^\\d+$")) {
            return temp;
        }
        try {
            int num = Integer.parseInt(content);
            // Readings from 2 to 99 are taken as whole degrees. Readings from 1001 to 99999 are
            // divided by 1000, so 45000 becomes 45.0. Readings of 0, 1, 100 to 1000 or larger give
            // 0.
            if (num > 1 && num < 100) {
                return num;
            } else if (num > 1000 && num < 100000) {
                return num / 1000f;
            } else {
                return temp;
            }
        } catch (Throwable e) {
            return temp;
        }
    }

    public static float getCpuLoad() {
        float loadAvg = -1f;
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(new FileInputStream(PROC_STAT_PATH)));
            String[] infos = bf.readLine().split("\\s+"); //分割多个空格； cup  3075522  241183  1185922  91424147 4282  25898394 75272 0 0
            // Field 0 is the label and field 4 is the idle counter. total sums fields 1–3 and 5–7
            // and leaves idle out, so it counts busy time only.
            long idle = Long.parseLong(infos[4]);
            long total = Long.parseLong(infos[1]) + Long.parseLong(infos[2])
                    + Long.parseLong(infos[3]) + Long.parseLong(infos[5])
                    + Long.parseLong(infos[6]) + Long.parseLong(infos[7]);
            // Load is the busy delta over the busy delta plus the idle delta since the last call.
            // For example, busy rising by 300 and idle by 700 gives 0.3. Two calls with no counter
            // change divide zero by zero and give NaN.
            loadAvg = 1f * (total - lastTotal) / ((total - lastTotal) + (idle - lastIdle));
            Logger.debug(TAG, "loadAvg", loadAvg, total, lastTotal, idle, lastIdle);
            // The baseline is stored only after a successful read, so a failed call keeps the
            // previous one.
            lastTotal = total;
            lastIdle = idle;
        } catch (Throwable t) {
            Logger.error(TAG, t.getMessage());
            return -1f;
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (Throwable ex) {
                    Logger.error(TAG, ex.getMessage());
                }
            }
        }

        return loadAvg;
    }

    /**
     * Returns the first line parsed as a long, or null if the file cannot be opened or read, or if
     * the line is not a number.
     */
    private static Long readLongFromFile(File file) {
        Long rst = null;
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            rst = Long.parseLong(bf.readLine());
        } catch (Throwable e) {
            Logger.debug(TAG, e.toString());
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (Throwable ex) {
                    ErrorLogger.logException(ex);
                }
            }
        }
        return rst;
    }

    public static Long getBatteryCurrent() {
        String[] batteryCurrentLst = new String[]{"/sys/class/power_supply/battery/batt_current",
                "/sys/class/power_supply/battery/batt_current",
                "/sys/class/power_supply/battery/current_now",
                "/sys/class/power_supply/battery/batt_chg_current",
                "/sys/class/power_supply/battery/charger_current",
                "/sys/class/power_supply/max17042-0/current_now"
        };
        Long rst = null;
        // Stops at the first path that exists, even if its content fails to parse and null is
        // returned.
        for (String path : batteryCurrentLst) {
            File file = new File(path);
            if (file.exists()) {
                rst = readLongFromFile(file);
                Logger.debug(TAG, path, rst);
                break;
            }
        }
        return rst;
    }

    /**
     * Probes cpu0 to cpu15 and returns {cores whose scaling_cur_freq reads above zero, cores whose
     * directory exists}.
     */
    public static int[] getCpuCoreCounts() {
        int startCores = 0;
        int totalCores = 0;
        for (int i = 0; i < 16; i++) {
            File f = new File("/sys/devices/system/cpu/cpu" + i);
            if (f.exists()) {
                totalCores++;
                File file = new File("sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq");
                if (file.exists()) {
                    Long clk = readLongFromFile(file);
                    if (clk != null && clk > 0) {
                        startCores++;
                    }
                }
            }
        }
        return new int[]{startCores, totalCores};
    }

    public static int getSignalLevel(SignalStrength ss) {
        int level = 0;
        try {
            Class<?> clazz = SignalStrength.class;
            // getLevel is looked up by reflection. Any failure, including a missing method or a
            // null ss, leaves level at 0.
            Method method = clazz.getDeclaredMethod("getLevel");
            level = (int) method.invoke(ss);
            Logger.debug(TAG, "level", level);
        } catch (Throwable t) {
            ErrorLogger.logException(t);
        }
        return level;
    }

    public static int getSignalDbm(SignalStrength ss) {
        int dbm = 0;
        try {
            Class<?> clazz = SignalStrength.class;
            Method method = clazz.getDeclaredMethod("getDbm");
            dbm = (int) method.invoke(ss);
            Logger.debug(TAG, "dbm", dbm);
            // Positive readings are clamped to 0, so the result is never above 0.
            if (dbm > 0) {
                dbm = 0;
            }
        } catch (Throwable t) {
            ErrorLogger.logException(t);
        }

        return dbm;
    }
}
