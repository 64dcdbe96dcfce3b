// Stand-in for com.ludashi.framework.utils.MainThread (the maker's framework, not served by any registry here):
// post / run / postDelayed go to the main thread (a Handler on the main Looper); postAsync / runInBackground
// go to a worker thread.
package com.ludashi.framework.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainThread {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * 在主线程执行：已在主线程则立即执行
     */
    public static void run(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static void postAsync(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }
}
