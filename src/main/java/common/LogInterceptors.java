package common;

import app.ad.LogFilter;
import app.ad.Logger;

/**
 * 日志拦截器.
 */
public final class LogInterceptors {

    private LogInterceptors() {
    }

    /**
     * 按级别拦截: 低于指定级别的日志不输出.
     */
    public static class LevelInterceptor extends LogFilter.MinLevelFilter {
        public LevelInterceptor(Logger.LogLevel level) {
            super(level);
        }
    }
}
