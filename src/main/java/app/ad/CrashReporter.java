/*
 * Catches uncaught exceptions and manually reported errors and turns each into a header plus
 * flattened stack text. It saves that text to a crash_report file and later uploads it as a form
 * POST. Writing and uploading are separate steps: uncaughtException or reportError stores the
 * text, then sendSavedCrash sends it when the network is up and the daily quota allows. On success
 * it renames the file to crash_reported and updates a per-day counter in preferences. Comparing
 * the pending file with crash_reported keeps the same text from being sent twice, and "==="
 * separates the header fields from the log body.
 */
package app.ad;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.Rainy.vs.AppConfig;
import com.Rainy.vs.application.SuperBoostApplication;
import com.Rainy.vs.base.DeviceRegion;
import com.Rainy.vs.util.DeviceUtil;
import com.Rainy.vs.util.ProcessInfo;
import com.Rainy.vs.util.pref.PrefHelper;
import com.lody.virtual.client.core.VirtualCore;
import com.ludashi.framework.utils.AppUtils;
import com.ludashi.framework.utils.DateUtils;
import com.ludashi.framework.utils.FileUtils;
import com.ludashi.framework.utils.HashUtils;
import com.ludashi.framework.utils.NetworkUtils;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.Request;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final String CRASH_REPORT_FILE = "crash_report";
    private static final String CRASH_REPORTED_FILE = "crash_reported";
    private static final String CRASH_DIR = "crash";
    private static final String LAST_REPORT_CRASH_TIME_KEY = "last_report_crash_time";
    private static final String REPORT_CRASH_COUNT_KEY = "report_crash_count";
    private static final String SEPARATOR = "===";
    private static final String CRASH_URL = "https://crash.example/errorlog/crash.php";

    private static CrashReporter INSTANCE;

    private CrashReporter() {

    }

    public static CrashReporter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CrashReporter();
        }
        return INSTANCE;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.error(TAG, "Crash Log BEGIN");
        Logger.error(TAG, ex);
        Logger.error(TAG, "Crash Log END");

        // The literal is never empty, so the channel resolves to multspace. The header becomes
        // "43===multspace===" followed by the crash text, which splits into three fields on
        // upload.
        String channel = TextUtils.isEmpty("multspace") ? "NULL" : "multspace";
        String logHead = "43" + SEPARATOR + channel + SEPARATOR;

        String crashString = logHead + buildCrashText(ex);
        saveCrashLog(crashString);

        // Ends the process, so it must run after the log has been written on the crashing thread.
        System.exit(1);
    }

    public void reportError(Throwable ex, int vappVersionCode, String vappPackage, String vappVersion, String vappBit) {

        Logger.error(TAG, "Crash Log BEGIN");
        Logger.error(TAG, ex);
        Logger.error(TAG, "Crash Log END");

        String channel = TextUtils.isEmpty("multspace") ? "NULL" : "multspace";
        // The first field joins two numbers as text: vappVersionCode 12 and VERSION_CODE 43 give
        // "1243". With the four further fields, this header splits into six parts on upload.
        String logHead = String.valueOf(vappVersionCode) + AppConfig.VERSION_CODE + SEPARATOR + channel + SEPARATOR + vappPackage + SEPARATOR + vappVersion + SEPARATOR + vappBit + SEPARATOR;

        String crashString = logHead + buildCrashText(ex);
        saveCrashLog(crashString);
    }

    public void register() {
        if (ProcessInfo.isMainProcess() || ProcessInfo.isServiceProcess()
                || VirtualCore.get().F()) {
            // Installed only in the main or service process, or when the VirtualCore check passes;
            // other processes keep their existing default handler.
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public static void sendSavedCrash() {
        if (NetworkUtils.isNetworkAvailable() &&
                // 用于限制上报总量
                shouldReport()) {
            // 有文件才上报
            File crashFile = new File(getCrashDir(), CRASH_REPORT_FILE);
            String crashReport = FileUtils.readString(crashFile);
            String reportedCrash = FileUtils.readString(new File(getCrashDir(), CRASH_REPORTED_FILE));
            // Sends only non-empty text that differs from the copy last sent. Anything else,
            // including a repeat of that copy, is deleted, so later calls find nothing to send.
            if (!TextUtils.isEmpty(crashReport) && !TextUtils.equals(crashReport, reportedCrash)) {
                uploadCrashLog(crashReport);
            } else {
                // 删除无效文件
                FileUtils.delete(crashFile);
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private static void uploadCrashLog(String log) {
        if (TextUtils.isEmpty(log)) {
            return;
        }
        try {
            log = log.trim();
            String[] strs = log.split(SEPARATOR);
            String verCode = "43";
            String channelCode = "multspace";
            String pkgName = "";
            String vappVersion = "";
            String vappBit = "";
            // uncaughtException headers give three parts and reportError headers give six. Any
            // other count, such as stack text that itself contains "===", keeps the defaults and
            // uploads the whole trimmed string as the log.
            if (strs.length == 3) {
                verCode = strs[0];
                channelCode = strs[1];
                log = strs[2];
            } else if (strs.length == 6) {
                verCode = strs[0];
                channelCode = strs[1];
                pkgName = strs[2];
                vappVersion = strs[3];
                vappBit = strs[4];
                log = strs[5];
            }

            if (TextUtils.isEmpty(channelCode)) {
                channelCode = "";
            }
            String pname = "sstart_guojiban";
            // Hash of the log body plus a fixed salt, sent both in the form and in the query
            // string.
            String token = HashUtils.hash(log + "YOUR_TOKEN_SALT");
            FormBody params = new FormBody.Builder()
                    .add("APP_VERSION_CODE", verCode)
                    .add("APP_VERSION_NAME", AppUtils.getVersionName()).add("PHONE_MODEL", Build.MODEL)
                    .add("ANDROID_VERSION", Build.VERSION.RELEASE).add("BRAND", Build.BRAND).add("LOGCAT", log)
                    .add("MID", DeviceUtil.getUid()).add("my_app_info", channelCode).add("appVer", verCode)
                    .add("lang", DeviceRegion.languageCode).add("area", "apse").add("pname", pname)
                    .add("vapp_pkg", pkgName).add("vapp_version", vappVersion).add("vapp_bit", vappBit).add("app_bit", AbiUtil.is64Bit() ? "64" : "32")
                    .add("token", token)
                    .build();

            String url = CRASH_URL + "?pname=" + pname + "&token=" + token;
            Request httpRequest = new Request.Builder().url(url).post(params).build();
            // A failed upload only logs a warning below. The file stays in place and is retried on
            // the next sendSavedCrash.
            if (HttpApiClient.getInstance().isSuccessful(httpRequest)) {
                updateReportState();
            }
        } catch (Throwable e) {
            Logger.warn(TAG, e);
        }
    }

    private static void updateReportState() {
        File reportedFile = new File(getCrashDir(), CRASH_REPORTED_FILE);
        // The previous sent copy is removed first so the rename can take its name. If the rename
        // fails, the pending file is deleted instead, so it is not sent again.
        FileUtils.delete(reportedFile);
        File crashFile = new File(getCrashDir(), CRASH_REPORT_FILE);
        if (crashFile.exists() && !crashFile.renameTo(reportedFile)) {
            FileUtils.delete(crashFile);
        }

        // 更新上报记录
        long lastReportTime = PrefHelper.getLong(LAST_REPORT_CRASH_TIME_KEY, 0L);
        // The timestamp is written only when the count resets. The day window is therefore
        // measured from the first upload after a reset, and later uploads that day only raise the
        // count.
        if (lastReportTime == 0 || DateUtils.daysSince(lastReportTime) > 0) {
            // 首次上报或跨天，重新计算
            PrefHelper.putInt(REPORT_CRASH_COUNT_KEY, 1);
            PrefHelper.putLong(LAST_REPORT_CRASH_TIME_KEY, System.currentTimeMillis());
        } else {
            // 否则次数+1
            int crashCount = PrefHelper.getInt(REPORT_CRASH_COUNT_KEY, 0);
            PrefHelper.putInt(REPORT_CRASH_COUNT_KEY, crashCount + 1);
        }
    }

    private String buildCrashText(Throwable ex) {
        // 存在嵌套，把所有异常堆栈拼接
        StringBuilder sb = new StringBuilder();
        Throwable e = ex;
        // Walks the cause chain outward, appending each throwable's description and every stack
        // frame on its own line, and skips empty strings.
        while (e != null) {
            String temp = e.toString();
            if (!TextUtils.isEmpty(temp)) {
                sb.append(temp).append("\n");
            }
            StackTraceElement[] traceElements = e.getStackTrace();
            for (StackTraceElement t : traceElements) {
                temp = t.toString();
                if (!TextUtils.isEmpty(temp)) {
                    sb.append(temp).append("\n");
                }
            }
            e = e.getCause();
        }
        return sanitize(sb.toString());
    }

    private String sanitize(String s) {
        // Replaces process, user and uid numbers with fixed ones, so "pid=4321, uid=10087" becomes
        // "pid=1, uid=2". The same crash in different runs then produces the same text.
        if (!TextUtils.isEmpty(s)) {
            // 去掉堆栈里pid、uid等不必要的信息
            return s.replaceAll("pid=\\d+, uid=\\d+", "pid=1, uid=2")
                    .replaceAll("user \\d+", "user 3").replaceAll("uid \\d+", "uid 4");
        }
        return s;
    }

    private static boolean shouldReport() {
        long lastReportTime = PrefHelper.getLong(LAST_REPORT_CRASH_TIME_KEY, 0L);
        if (lastReportTime == 0 || DateUtils.daysSince(lastReportTime) > 0) {
            // 首次上报或跨天都上报
            return true;
        } else {
            // Allows at most 10 uploads within the same day: counts 0 through 9 allow another, and
            // 10 blocks until DateUtils reports a later day.
            return PrefHelper.getInt(REPORT_CRASH_COUNT_KEY, 0) < 10;
        }
    }

    private static void saveCrashLog(String result) {
        // Without storage permission the crash text is dropped, not kept elsewhere.
        if (hasStoragePermission()) {
            File crashDir = getCrashDir();
            FileUtils.writeString(result, new File(crashDir, CRASH_REPORT_FILE));
        }
    }

    private static boolean hasStoragePermission() {
        if (VirtualCore.get().B()) {
            PackageManager vPackageManager = VirtualCore.get().p();
            // Returns false only when a package manager is available and reports the permission as
            // not granted; a null manager counts as permitted.
            if (vPackageManager != null && vPackageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                    "com.Rainy.vs") != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else {
            return PermissionUtils
                    .hasPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        return true;
    }

    private static File getCrashDir() {
        File crashDir = new File(Environment.getExternalStorageDirectory(), DeviceRegion.StorageDirs.DIR_CRASH);
        // Falls back to a crash folder under internal files when the external folder is missing
        // and cannot be created. Returns null when no internal files directory exists.
        if (!crashDir.exists() && !crashDir.mkdirs()) {
            // 内部目录
            File internalFilesDir = SuperBoostApplication.getInstance().getFilesDir();
            if (internalFilesDir != null) {
                crashDir = FileUtils.ensureDirectory(new File(internalFilesDir.getAbsolutePath(), CRASH_DIR));
            } else {
                crashDir = null;
            }
        }
        return crashDir;
    }

}
