package com.Rainy.vs.util.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.Rainy.vs.application.SuperBoostApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.ad.ErrorLogger;

/**
 * SharedPreferences 读写，不带文件名的方法使用默认文件
 */
public class PrefHelper {
    private static final String DEFAULT_FILE = "sp_multspace_default";

    private static SharedPreferences getPrefs(String fileName) {
        return SuperBoostApplication.getInstance().getSharedPreferences(
                TextUtils.isEmpty(fileName) ? DEFAULT_FILE : fileName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue, DEFAULT_FILE);
    }

    public static boolean getBoolean(String key, boolean defValue, String fileName) {
        return getPrefs(fileName).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(key, value, DEFAULT_FILE);
    }

    public static void putBoolean(String key, boolean value, String fileName) {
        getPrefs(fileName).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getInt(key, defValue, DEFAULT_FILE);
    }

    public static int getInt(String key, int defValue, String fileName) {
        return getPrefs(fileName).getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        putInt(key, value, DEFAULT_FILE);
    }

    public static void putInt(String key, int value, String fileName) {
        getPrefs(fileName).edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getLong(key, defValue, DEFAULT_FILE);
    }

    public static long getLong(String key, long defValue, String fileName) {
        return getPrefs(fileName).getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        putLong(key, value, DEFAULT_FILE);
    }

    public static void putLong(String key, long value, String fileName) {
        getPrefs(fileName).edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getString(key, defValue, DEFAULT_FILE);
    }

    public static String getString(String key, String defValue, String fileName) {
        return getPrefs(fileName).getString(key, defValue);
    }

    public static void putString(String key, String value) {
        putString(key, value, DEFAULT_FILE);
    }

    public static void putString(String key, String value, String fileName) {
        getPrefs(fileName).edit().putString(key, value).apply();
    }

    /**
     * map 以 json 字符串保存
     */
    public static void putMap(String key, HashMap<String, String> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            try {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                ErrorLogger.logException(e);
            }
        }
        putString(key, json.toString());
    }

    public static HashMap<String, String> getMap(String key) {
        HashMap<String, String> map = new HashMap<>();
        String value = getString(key, "");
        if (TextUtils.isEmpty(value)) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(value);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, json.optString(k));
            }
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }
        return map;
    }
}
