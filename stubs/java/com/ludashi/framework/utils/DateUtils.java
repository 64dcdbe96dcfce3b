// Stand-in for com.ludashi.framework.utils.DateUtils (the maker's framework, not served by any registry here):
// date text in "yyyy-MM-dd" and whole days between two times.
package com.ludashi.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    public static String format(Date date) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
    }

    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 从time那天到今天相隔的天数（跨天即为1）
     */
    public static int daysSince(long time) {
        return (int) Math.round((double) (startOfDay(System.currentTimeMillis()) - startOfDay(time)) / DAY_MS);
    }

    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
