// Stand-in for com.ludashi.framework.utils.ContextHolder (the maker's framework, not served by any registry here):
// holds the application Context set by SuperBoostApplication (the callers of ContextUtils / AppContext use it).
package com.ludashi.framework.utils;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }
}
