/*
 * Sends named Firebase Analytics events, each carrying a shared set of device and app parameters
 * plus optional event-specific ones. Callers get the single lazily created instance through
 * getInstance, whose constructor binds the Firebase handle to the application object. Every report
 * method then builds a fresh Bundle, fills the shared parameters through putCommonParams, adds its
 * own extras and logs the event.
 */
package app.ad;

import android.os.Build;
import android.os.Bundle;

import com.Rainy.vs.AppConfig;
import com.Rainy.vs.application.SuperBoostApplication;
import com.Rainy.vs.base.DeviceRegion;
import com.Rainy.vs.util.DeviceUtil;
import com.Rainy.vs.util.pref.PrefHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ludashi.framework.utils.DateUtils;

import java.util.Date;

/**
 * desc   : google analytics上报相关，管控在本类
 */
public class AnalyticsReporter {
    public static final String SHOW_CACHE = "show_cache";
    public static final String SHOW_REAL = "show_real";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance; the
     * second null check inside the lock stops two threads from both creating one.
     */
    private static volatile AnalyticsReporter INSTANCE = null;

    private FirebaseAnalytics analytics;

    private AnalyticsReporter() {
        initAnalytics();
    }

    public static AnalyticsReporter getInstance() {
        if (INSTANCE == null) {
            synchronized (AnalyticsReporter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AnalyticsReporter();
                }
            }
        }
        return INSTANCE;
    }

    private void initAnalytics() {
        // Resolved once per process, since the constructor runs only for the single instance.
        analytics = FirebaseAnalytics.getInstance(SuperBoostApplication.getInstance());
    }

    private void putCommonParams(Bundle bundle) {
        // Six parameters go on every event: region, Android release, app version code, device id,
        // brand and model. The extras added later use other keys, so none of these are
        // overwritten.
        bundle.putString("region", DeviceRegion.countryCode);
        bundle.putString("android_version", Build.VERSION.RELEASE);
        bundle.putInt("app_version", AppConfig.VERSION_CODE);
        bundle.putString("mid", DeviceUtil.getUid());
        bundle.putString("brand", Build.BRAND);
        bundle.putString("model", Build.MODEL);
    }

    /**
     * 新安装上报
     */
    public void reportNewInstall() {
        Bundle bundle = new Bundle();
        putCommonParams(bundle);
        analytics.logEvent("new_install", bundle);
    }

    /**
     * 主界面打开
     */
    public void reportMainOpen() {
        Bundle bundle = new Bundle();
        putCommonParams(bundle);
        analytics.logEvent("main_open", bundle);
    }

    /**
     * 版本升级
     */
    public void reportAppUpdate() {
        Bundle bundle = new Bundle();
        putCommonParams(bundle);
        // Previous version code read from preferences, defaulting to 0 when nothing was stored.
        bundle.putInt("old_version", PrefHelper.getInt("sp_app_update", 0, "sp_app_file"));
        analytics.logEvent("appupdate", bundle);
    }

    /**
     * 服务存活上报
     */
    public void reportServiceAlive() {
        Bundle bundle = new Bundle();
        putCommonParams(bundle);
        // Stamps the event with the current date as formatted by DateUtils.
        bundle.putString("date", DateUtils.format(new Date()));
        analytics.logEvent("service_alive", bundle);
    }

    public void reportServiceStart() {
        Bundle bundle = new Bundle();
        putCommonParams(bundle);
        bundle.putString("date", DateUtils.format(new Date()));
        analytics.logEvent("service_start", bundle);
    }

    /**
     *     (主界面插页广告被展示埋点)
     *     String SHOW_CACHE = "show_cache"; 展示的是预加载的广告时上报"show_cache"事件
     *     String SHOW_REAL = "show_real"; 展示的是实时加载的广告时上报"show_real"事件
     */
    public void reportMainInsertState(String showState) {
        Bundle bundle = new Bundle();
        putCommonParams(bundle);
        // Expected to be SHOW_CACHE or SHOW_REAL, but any string is passed through unchecked.
        bundle.putString("show_state", showState);
        analytics.logEvent("MainInsertState", bundle);
    }
}
