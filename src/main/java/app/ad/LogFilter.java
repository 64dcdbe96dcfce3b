/*
 * Log filters, each deciding from its own configured value whether an entry's level, tag or
 * message matches: a keyword test, a minimum-level test and a tag comparison.
 */
package app.ad;

import android.text.TextUtils;

import java.security.InvalidParameterException;

/**
 * 日志过滤抽象类.
 */
public abstract class LogFilter {
    public abstract boolean accept(Logger.LogLevel level, String tag, String log);

    /**
     * 指定关键字的过滤器
     */
    public static class KeywordLogFilter extends LogFilter {
        private String keyword = null;

        public KeywordLogFilter(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public boolean accept(Logger.LogLevel level, String tag, String message) {
            // Returns true for a null level or an empty tag or message, before the keyword is
            // consulted.
            if (level == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) {
                return true;
            }

            // True only when a non-empty keyword appears in neither tag nor message; an empty
            // keyword falls through to false.
            if (!TextUtils.isEmpty(keyword) && !tag.contains(keyword) && !message.contains(keyword)) {
                return true;
            }

            return false;
        }
    }

    /**
     * 按指定级别过滤
     */
    public static class MinLevelFilter extends LogFilter {
        private Logger.LogLevel minLevel = null;

        public MinLevelFilter(Logger.LogLevel level) {
            if (level == null) {
                throw new InvalidParameterException("level is null or not valid.");
            }

            minLevel = level;
        }

        @Override
        public boolean accept(Logger.LogLevel level, String tag, String message) {
            // Strict numeric comparison: with a minimum of 3, an entry at level 2 gives true and
            // one at level 3 gives false.
            return level.getLevel() < minLevel.getLevel();
        }
    }

    /*
     * 指定Tag过滤
     */
    public static class ExcludeTagFilter extends LogFilter {
        private String tag = null;

        public ExcludeTagFilter(String aTag) {
            this.tag = aTag;
        }

        @Override
        public boolean accept(Logger.LogLevel level, String aTag, String message) {
            // Always false when the configured tag is empty; otherwise true for every tag other
            // than it, null included.
            return !TextUtils.isEmpty(tag) && !tag.equals(aTag);
        }
    }
}
