/*
 * Static holder of the language and country codes, read once when the class first loads, plus
 * constant directory names and byte and time units. The static block calls
 * SuperBoostApplication.getInstance(), so the application instance must exist before any member
 * here is touched.
 */
package com.Rainy.vs.base;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.Rainy.vs.application.SuperBoostApplication;

import java.io.File;
import java.util.Locale;

/**
 * @className:com.Rainy.vs.base.DeviceRegion
 * 项目特定常量
 */
public class DeviceRegion {


    /**
     * 语言码
     */
    public static String languageCode;
    /**
     * 国家码
     */
    public static String countryCode;


    public static final int DEFAULT_CAPACITY = 5;
    /**
     * 应用顶级目录
     */
    public static final String APP_DIR_NAME = "multspace";


    static {
        // Runs once on first use of the class, so later locale or SIM changes are not picked up.
        initLanguage();
        initCountry();
    }

    private static void initLanguage() {
        // Uses the language of the current resource configuration, falling back to "en" when that
        // is empty.
        languageCode = SuperBoostApplication.getInstance().getResources().getConfiguration().locale.getLanguage();
        if (TextUtils.isEmpty(languageCode)) {
            languageCode = "en";
        }
    }

    private static void initCountry() {
        TelephonyManager tm = (TelephonyManager) SuperBoostApplication.getInstance().
                getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // The SIM country ISO is uppercased; if empty, the default locale's country is used
            // instead, and if TelephonyManager is null countryCode stays null.
            String code = tm.getSimCountryIso().toUpperCase();
            if (TextUtils.isEmpty(code)) {
                code = Locale.getDefault().getCountry().toUpperCase();
            }
            countryCode = code;
        }
    }

    public interface StorageDirs {

        /**
         * Each directory below is a relative path under APP_DIR_NAME joined with File.separator,
         * such as "multspace/log" on Android.
         */
        String DIR_ROOT = APP_DIR_NAME;

        /**
         * 应用日志目录
         */
        String DIR_LOG = DIR_ROOT + File.separator + "log";

        /**
         * 应用崩溃日志目录
         */
        String DIR_CRASH = DIR_ROOT + File.separator + "crash";

        /**
         * apk缓存目录
         */
        String DIR_APK = DIR_ROOT + File.separator + "apk";

    }

    public interface ByteUnits {
        /**
         * 1024 * 1024 = 1,048,576 bytes.
         */
        long BYTES_PER_MB = 1024 * 1024;
    }

    public interface TimeUnits {
        long MS_PER_SECOND = 1000;
        long MS_PER_MINUTE = MS_PER_SECOND * 60;
        long MS_PER_HOUR = MS_PER_MINUTE * 60;
        /**
         * 1000 * 60 * 60 * 24 = 86,400,000 ms.
         */
        long MS_PER_DAY = MS_PER_HOUR * 24;

    }

}
