// Stand-in for com.ludashi.framework.utils.SystemPropUtils (the maker's framework, not served by any registry here):
// system properties through android.os.SystemProperties (hidden API, by reflection); the callers of SystemPropUtil use it.
package com.ludashi.framework.utils;

import java.lang.reflect.Method;

public class SystemPropUtils {

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            return (String) method.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
