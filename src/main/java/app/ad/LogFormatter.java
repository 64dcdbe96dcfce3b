package app.ad;

/**
 * 日志格式化抽象类.
 */
public abstract class LogFormatter {
    public abstract String format(Logger.LogLevel level, String tag, String message);

    /**
     * 级别在前: 格式为 E/tag: message
     */
    public static class LevelFirstFormatter extends LogFormatter {
        @Override
        public String format(Logger.LogLevel level, String tag, String message) {
            return level.name().charAt(0) + "/" + tag + ": " + message;
        }
    }
}
