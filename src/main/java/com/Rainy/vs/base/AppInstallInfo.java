/*
 * Holds the shared-preference file name and key names used for install, update and open reporting,
 * plus two readers of the stored install timestamp. Both readers fetch KEY_APP_INSTALL_TIME from
 * PREF_FILE_APP through PrefHelper with a default of 0, so they give useful answers only after
 * that key has been written.
 */
package com.Rainy.vs.base;

import com.Rainy.vs.util.pref.PrefHelper;

import java.util.concurrent.TimeUnit;

/**
 * 应用安装信息
 */
public class AppInstallInfo {

    public static final String KEY_REPORT_NOTIFY_SUCC_TIME = "sp_report_daily_notify_succ_timestamp";
    public static final String KEY_REPORT_NOTIFY_FAILED_TIME = "sp_report_daily_notify_failed_timestamp";

    /**
     * The three cache keys below are built by appending to this prefix, so they all share it.
     */
    public static final String CACHE_REPORT_PREFIX = "sp_cache_report_prefix_";

    //新安装事件
    public static final String CACHE_REPORT_NEW_INSTALL = CACHE_REPORT_PREFIX + "app_new_install";

    //更新事件
    public static final String CACHE_REPORT_APP_UPDATE = CACHE_REPORT_PREFIX + "app_update";

    //App打开事件
    public static final String CACHE_REPORT_APP_OPEN = CACHE_REPORT_PREFIX + "app_open";

    // 首次安装时记录下这几个信息. update时更新version
    public static final String PREF_FILE_APP = "sp_app_file";

    public static final String KEY_APP_NEW_INSTALL = "sp_app_new_install";

    public static final String KEY_APP_UPDATE = "sp_app_update";

    public static final String KEY_APP_INSTALL_TIME = "sp_app_install_time";

    public static final String KEY_APP_LAST_UPDATE_TIME = "sp_app_last_update_time";

    public static final String KEY_FROM_SHORTCUT = "from_shortcut";

    /**
     * 返回应用是否是安装24小时内
     */
    public static boolean isInstalledWithinDay() {
        long current = System.currentTimeMillis();
        long installTime = PrefHelper.getLong(KEY_APP_INSTALL_TIME, 0L, PREF_FILE_APP);
        // If the install time was never written it reads as 0, the difference equals the current
        // epoch millis and the result is false; installed 23 hours ago gives 82,800,000 <
        // 86,400,000, so true.
        return (current - installTime) < TimeUnit.HOURS.toMillis(24L);
    }

    /**
     * 返回安装时间戳
     */
    public static long getInstallTime() {
        return PrefHelper.getLong(KEY_APP_INSTALL_TIME, 0L, PREF_FILE_APP);
    }

}
