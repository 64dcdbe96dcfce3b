package common;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.ad.LogFile;
import app.ad.Logger;

/**
 * 日志输出端.
 */
public final class LogWriters {

    private LogWriters() {
    }

    /**
     * 默认输出: 写 logcat; 打开文件日志时同时写入 LogFile 管理的日志文件.
     */
    public static class DefaultWriter implements Logger.LogWriter {
        private static final String TAG = "LogWriter";

        private final LogFile logFile = new LogFile.SizeLimitedLogFile();
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        @Override
        public synchronized void write(Logger.LogLevel level, String tag, String message) {
            if (Logger.isConsoleEnabled()) {
                Log.println(level.getLevel(), tag, message);
            }
            if (Logger.isFileEnabled()) {
                writeFile(message);
            }
        }

        private void writeFile(String message) {
            String path = logFile.getLogPath();
            if (TextUtils.isEmpty(path)) {
                return;
            }
            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter(path, true);
                fileWriter.write(timeFormat.format(new Date()) + " " + message + "\n");
            } catch (IOException e) {
                // 不能再走 Logger, 否则写文件失败会递归
                Log.w(TAG, e);
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
