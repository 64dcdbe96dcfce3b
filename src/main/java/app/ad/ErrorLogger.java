package app.ad;

import android.util.Log;

/**
 * 记录捕获的异常.
 * 直接写 logcat, 不经过 Logger: LogFile 创建文件失败时也会调用这里, 走 Logger 会递归.
 */
public class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public static void logException(Throwable e) {
        Log.e(TAG, "caught exception", e);
    }
}
