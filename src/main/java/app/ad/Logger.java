package app.ad;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 日志输出工具.
 * 一条日志先经过拦截器 (LogFilter, accept 返回 true 即丢弃), 再由 LogFormatter 格式化, 最后交给 LogWriter 输出.
 */
public class Logger {

    /**
     * 日志级别, 数值与 android.util.Log 的优先级一致.
     */
    public enum LogLevel {
        VERBOSE(Log.VERBOSE),
        DEBUG(Log.DEBUG),
        INFO(Log.INFO),
        WARN(Log.WARN),
        ERROR(Log.ERROR);

        private final int level;

        LogLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

    /**
     * 日志输出端.
     */
    public interface LogWriter {
        void write(LogLevel level, String tag, String message);
    }

    private static volatile boolean logEnabled = false;
    private static volatile boolean consoleEnabled = true;
    private static volatile boolean fileEnabled = false;
    private static volatile String defaultTag = "Logger";
    private static volatile LogWriter writer = null;
    private static volatile LogFormatter formatter = null;
    private static final List<LogFilter> interceptors = new CopyOnWriteArrayList<>();

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setDefaultTag(String tag) {
        defaultTag = tag;
    }

    public static void setWriter(LogWriter logWriter) {
        writer = logWriter;
    }

    public static void setFormatter(LogFormatter logFormatter) {
        formatter = logFormatter;
    }

    public static void addInterceptor(LogFilter interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    public static void clearInterceptors() {
        interceptors.clear();
    }

    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public static boolean isConsoleEnabled() {
        return consoleEnabled;
    }

    public static void setFileEnabled(boolean enabled) {
        fileEnabled = enabled;
    }

    public static boolean isFileEnabled() {
        return fileEnabled;
    }

    public static void log(String message) {
        print(LogLevel.DEBUG, defaultTag, message);
    }

    public static void log(String tag, String message) {
        print(LogLevel.DEBUG, tag, message);
    }

    public static void debug(String tag, Object... messages) {
        print(LogLevel.DEBUG, tag, join(messages));
    }

    public static void info(String tag, Object... messages) {
        print(LogLevel.INFO, tag, join(messages));
    }

    public static void warn(Throwable t) {
        print(LogLevel.WARN, defaultTag, join(t));
    }

    public static void warn(String tag, Object... messages) {
        print(LogLevel.WARN, tag, join(messages));
    }

    public static void error(String message) {
        print(LogLevel.ERROR, defaultTag, message);
    }

    public static void error(String tag, Object... messages) {
        print(LogLevel.ERROR, tag, join(messages));
    }

    private static void print(LogLevel level, String tag, String message) {
        LogWriter logWriter = writer;
        if (!logEnabled || logWriter == null) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            tag = defaultTag;
        }
        for (LogFilter interceptor : interceptors) {
            if (interceptor.accept(level, tag, message)) {
                return;
            }
        }
        LogFormatter logFormatter = formatter;
        logWriter.write(level, tag, logFormatter != null ? logFormatter.format(level, tag, message) : message);
    }

    /**
     * 多个参数以空格连接, 异常输出完整堆栈.
     */
    private static String join(Object... messages) {
        StringBuilder sb = new StringBuilder();
        if (messages != null) {
            for (Object msg : messages) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg));
            }
        }
        return sb.toString();
    }
}
