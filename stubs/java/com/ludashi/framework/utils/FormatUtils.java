// Stand-in for com.ludashi.framework.utils.FormatUtils (the maker's framework, not served by any registry here):
// sizes and CPU frequencies as text.
package com.ludashi.framework.utils;

import java.util.Locale;

public class FormatUtils {
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String formatSize(long size) {
        return formatSize(size, true);
    }

    /**
     * @param decimal true: 保留两位小数; false: 取整
     */
    public static String formatSize(long size, boolean decimal) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ENGLISH, decimal ? "%.2f%s" : "%.0f%s", value, SIZE_UNITS[unit]);
    }

    /**
     * @param mhz 频率(MHz)
     */
    public static String formatFrequency(long mhz) {
        if (mhz >= 1000) {
            return String.format(Locale.ENGLISH, "%.1fGHz", mhz / 1000f);
        }
        return mhz + "MHz";
    }
}
