// Stand-in for com.ludashi.framework.utils.ThreadUtils (the maker's framework, not served by any registry here):
// runDelayed runs a task after a delay in milliseconds (on the main Looper; the task hands its work on itself).
package com.ludashi.framework.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void runDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
