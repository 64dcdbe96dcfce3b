/*
 * Chooses and creates the file a logger writes to, and switches files when a subclass rule says
 * the current one is used up. getLogPath is the entry point: it asks needsNewFile, calls
 * createLogFile when the answer is true, reports the change through onPathSwitched, then caches
 * the path in currentPath. Subclasses set the shared logFile field in createLogFile and read it
 * back in needsNewFile. SizeLimitedLogFile rolls over by size and keeps a bounded number of files,
 * DailyLogFile starts a file per calendar day, and SingleLogFile keeps one fixed name.
 */
package app.ad;

import android.os.Environment;
import android.text.TextUtils;

import com.ludashi.framework.utils.ProcessUtils;
import com.ludashi.framework.utils.SharedPrefUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 日志文件处理基类，用来管理日志文件的创建检查及切换.
 * 子类按规则来创建 create log file.
 */
public abstract class LogFile {

    /**
     * Relative to the external storage root, which the constructor prepends.
     */
    protected static final String DEFAULT_LOG_DIR = "/multspace/log";
    protected static final String DEFAULT_PREFIX = "multspace";
    protected static final String DEFAULT_SUFFIX = ".log";

    protected static final int DEFAULT_MAX_SIZE = 2 * 1024 * 1024; //2M

    protected static final int DEFAULT_MAX_FILES = 5;


    protected String externalDir = null;
    protected String logDir = null;
    protected File logFile = null;
    protected String prefix = null;
    protected String suffix = null;
    /**
     * The last path handed out by getLogPath, null until the first call.
     */
    protected String currentPath = null;

    /**
     * Reads the external storage path once, at construction. The other constructors run this first
     * and then replace only the arguments that are non-empty, so passing null or "" keeps the
     * default.
     */
    public LogFile() {
        externalDir = Environment.getExternalStorageDirectory().getPath();
        logDir = externalDir + DEFAULT_LOG_DIR;
        prefix = DEFAULT_PREFIX;
        suffix = DEFAULT_SUFFIX;
    }

    public LogFile(String prefix, String suffix) {
        this();
        if (!TextUtils.isEmpty(prefix)) {
            this.prefix = prefix;
        }

        if (!TextUtils.isEmpty(suffix)) {
            this.suffix = suffix;
        }
    }

    public LogFile(String logDir, String prefix, String suffix) {
        this();
        if (!TextUtils.isEmpty(logDir)) {
            this.logDir = logDir;
        }

        if (!TextUtils.isEmpty(prefix)) {
            this.prefix = prefix;
        }

        if (!TextUtils.isEmpty(suffix)) {
            this.suffix = suffix;
        }
    }

    /**
     * 获取 log file path.
     */
    public final String getLogPath() {
        // onPathSwitched runs before currentPath is overwritten, so it receives the previous path
        // as oldPath, which is null on the first switch. If createLogFile returns null, null
        // becomes the cached path.
        if (needsNewFile()) {
            String path = createLogFile();

            //当切换日志文件时，通知listener，做一些善后处理
            onPathSwitched(path, currentPath);
            currentPath = path; //保留当前的log path.
        }

        return currentPath;
    }

    /**
     * 获取当前process的名字.
     */
    public final String getProcessName() {
        String process = null;
        String absName = ProcessUtils.getCurrentProcessName();
        if (!TextUtils.isEmpty(absName)) {
            // Takes the text after the last ':' or, if there is none, after the last '.'. So
            // "a.b.c:svc" gives "svc", "a.b.c" gives "c", and a name with neither character gives
            // null.
            int pos = absName.lastIndexOf(":");
            if (pos == -1) {
                pos = absName.lastIndexOf(".");
            }

            if (pos != -1) {
                process = absName.substring(pos + 1);
            }
        }

        return process;
    }

    /**
     * 根据各处理类的规则来创建新的 log file.
     * 子类需实现自己的 name 规则.
     */
    public abstract String createLogFile();

    /**
     * 判断是否需要创建新的 log file.
     * 子类需要在 needsNewFile() 实现自己的判断逻辑，比如时间，大小等条件.
     */
    public abstract Boolean needsNewFile();

    /**
     * path 发生变化时回调，子类可做一些业务相关的处理.
     */
    public abstract void onPathSwitched(String newPath, String oldPath);

    /**
     * 基于大小规则要创建多个日志文件.
     */
    public static class SizeLimitedLogFile extends LogFile {
        /**
         * Compared with the file's length in bytes.
         */
        private int maxSize = DEFAULT_MAX_SIZE;
        private int maxFiles = DEFAULT_MAX_FILES;

        public SizeLimitedLogFile() {
            super();
        }

        public SizeLimitedLogFile(String prefix, String suffix, int size) {
            super(prefix, suffix);
            maxSize = size;
        }

        public SizeLimitedLogFile(String logDir, String prefix, String suffix, int size) {
            super(logDir, prefix, suffix);
            maxSize = size;
        }

        /**
         * 创建以时间为后缀的日志文件:
         * 格式为: multspace-[process]-yyyy-MM-dd-HH-mm-ss.log
         * 如果找到最后一次的文件，就用之前的文件.
         */
        @Override
        public String createLogFile() {
            String path = null;
            if (!TextUtils.isEmpty(logDir)) {
                File log = new File(logDir);
                if (!log.exists()) {
                    log.mkdirs();
                }

                // 先恢复以前最后的 file.
                if (restoreLastFile(log)) {
                    path = logFile.getAbsolutePath();
                } else {
                    Date date = new Date();
                    // Timestamps have one-second resolution, so two files created in the same
                    // second share a name and the existing file is reused.
                    String timestamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(date);
                    String processName = getProcessName();

                    StringBuffer sb = new StringBuffer();
                    sb.append(prefix);
                    sb.append("-");
                    if (!TextUtils.isEmpty(processName)) {
                        sb.append(processName);
                        sb.append("-");
                    }
                    sb.append(timestamp);
                    sb.append(suffix);

                    logFile = new File(log, sb.toString());

                    if (!logFile.exists()) {
                        try {
                            logFile.createNewFile();
                        } catch (IOException ex) {
                            ErrorLogger.logException(ex);
                        }
                    }

                    // 保存创建的文件名.
                    SharedPrefUtils.putString("shared_key_last_log_filename", sb.toString());

                    // 回收旧的log文件.
                    deleteOldLogs(log);

                    path = logFile.getAbsolutePath();
                }
            }

            return path;
        }

        @Override
        public Boolean needsNewFile() {
            // Also true once the size reaches maxSize. With the 2 MiB default, a 2097152-byte file
            // triggers a new one.
            return logFile == null || !logFile.exists() || logFile.length() >= maxSize;
        }

        @Override
        public void onPathSwitched(String newPath, String oldPath) {
            // 子类可加自己的业务
        }

        /**
         * 获取最后创建的文件.
         */
        private boolean restoreLastFile(File logDir) {
            boolean restore = false;
            // logFile is set before needsNewFile is called because that check reads logFile. If
            // the saved file is missing or full, logFile still points at it until createLogFile
            // replaces it.
            String fileName = SharedPrefUtils.getString("shared_key_last_log_filename", "");
            if (!TextUtils.isEmpty(fileName)) {
                logFile = new File(logDir, fileName);
                // 还没有达到最大文件大小
                if (!needsNewFile()) {
                    restore = true;
                }
            }

            return restore;
        }

        /**
         * 删除旧的日志文件.
         */
        private void deleteOldLogs(File logDir) {
            // Lists every entry in the directory, not only those with this prefix.
            String[] fileNames = logDir.list();
            List<String> list = Arrays.asList(fileNames);
            if (list.size() > maxFiles) {
                Collections.sort(list, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        String name1 = (String) o1;
                        String name2 = (String) o2;
                        return compareNames(name1, name2);
                    }

                    // 比较文件名末尾 23 个字符 (时间戳 yyyy-MM-dd-HH-mm-ss 加 .log)
                    public int compareNames(String name1, String name2) {
                        final int length = 23;
                        if (name1.length() >= length
                                && name2.length() >= length) {
                            String d1 = name1.substring(name1.length() - length);
                            String d2 = name2.substring(name2.length() - length);
                            return d1.compareTo(d2);
                        } else {
                            return 1;
                        }
                    }
                });

                // After the ascending sort the oldest names come first. Deleting from index
                // size-1-maxFiles down to 0 removes size-maxFiles files: with 7 files and maxFiles
                // 5, indices 1 and 0 go and 5 remain.
                for (int i = list.size() - 1 - maxFiles; i >= 0; i--) {
                    File toDel = new File(logDir, list.get(i));
                    toDel.delete();
                }
            }
        }

    }

    /**
     * 以天为日志文件单位.
     */
    public static class DailyLogFile extends LogFile {
        public DailyLogFile() {
            super();
        }

        public DailyLogFile(String prefix, String suffix) {
            super(prefix, suffix);
        }

        public DailyLogFile(String logDir, String prefix, String suffix) {
            super(logDir, prefix, suffix);
        }

        /**
         * 以当前天数为日志文件名:
         * 格式为: multspace-yyyy-MM-dd.log
         */
        @Override
        public String createLogFile() {
            String path = null;
            if (!TextUtils.isEmpty(logDir)) {
                File log = new File(logDir);
                if (!log.exists()) {
                    log.mkdirs();
                }

                Date date = new Date();
                String timestamp = new SimpleDateFormat("yyyy-MM-dd").format(date);
                StringBuffer sb = new StringBuffer();
                sb.append(prefix);
                sb.append("-");
                sb.append(timestamp);
                sb.append(suffix);

                logFile = new File(log, sb.toString());
                if (!logFile.exists()) {
                    try {
                        logFile.createNewFile();
                    } catch (IOException ex) {
                        ErrorLogger.logException(ex);
                    }
                }

                path = logFile.getAbsolutePath();
            }

            return path;
        }

        @Override
        public Boolean needsNewFile() {
            // Rolls over when the name no longer ends with today's date plus suffix, so the first
            // call after midnight gets a new file.
            return logFile == null || !logFile.exists()
                    || !logFile.getName().endsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + suffix);
        }

        @Override
        public void onPathSwitched(String newPath, String oldPath) {
        }
    }

    /**
     * 单个日志文件: 所有的log都在往一个文件上写
     * 以 prefix + suffix命名. 如: log.log
     */
    public static class SingleLogFile extends LogFile {
        public SingleLogFile() {
            super();
        }

        public SingleLogFile(String prefix, String suffix) {
            super(prefix, suffix);
        }

        public SingleLogFile(String logDir, String prefix, String suffix) {
            super(logDir, prefix, suffix);
        }

        /**
         * 单一日志文件:
         * 格式为: prefix + suffix
         */
        @Override
        public String createLogFile() {
            String path = null;
            if (!TextUtils.isEmpty(logDir)) {
                File log = new File(logDir);
                if (!log.exists()) {
                    log.mkdirs();
                }

                // The name is prefix plus suffix with no separator, unlike the other two
                // subclasses.
                logFile = new File(log, prefix + suffix);
                if (!logFile.exists()) {
                    try {
                        logFile.createNewFile();
                    } catch (IOException ex) {
                        ErrorLogger.logException(ex);
                    }
                }

                path = logFile.getAbsolutePath();
            }

            return path;
        }

        @Override
        public Boolean needsNewFile() {
            // Only a missing file causes re-creation; size and date are never checked here.
            return logFile == null || !logFile.exists();
        }

        @Override
        public void onPathSwitched(String newPath, String oldPath) {
        }
    }
}
