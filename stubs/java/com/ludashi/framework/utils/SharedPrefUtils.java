// Stand-in for com.ludashi.framework.utils.SharedPrefUtils (the maker's framework, not served by any registry here):
// strings kept in a SharedPreferences file of the app.
package com.ludashi.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {
    private static final String PREF_NAME = "framework_shared_pref";

    private static SharedPreferences getPrefs() {
        return ContextHolder.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }
}
