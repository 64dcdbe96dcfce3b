package com.Rainy.vs.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import app.ad.AdLoaderBase;
import app.ad.AdSettings;
import app.ad.Logger;
import com.Rainy.vs.ad.AdConstants.AdPlacement;

/**
 * 广告管理：各广告源的加载器，插屏/开屏/原生广告的展示。
 * 本版本没有接入任何广告网络 SDK，不注册加载器，所以不会有广告加载成功，回调一律报告没有广告。
 */
public class AdManager {
    private static final String TAG = "AdManager";

    public static final String SOURCE_FACEBOOK = "1001";
    public static final String SOURCE_ADMOB = "1002";

    // AdSettings 里的广告源：1 facebook，2 google
    static final int SOURCE_TYPE_FACEBOOK = 1;
    static final int SOURCE_TYPE_GOOGLE = 2;

    public static boolean isMainResumed = false;

    private static volatile AdManager instance;

    private Context context;
    private final Map<String, AdLoaderBase> adLoaders = new HashMap<>();

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        AdIdRegistry.loadSavedAdIds();
    }

    public AdLoaderBase getAdLoader(String source) {
        synchronized (adLoaders) {
            return adLoaders.get(source);
        }
    }

    /**
     * 广告位开启且对应广告源已加载好广告时返回该广告源的加载器，否则返回 null
     */
    private AdLoaderBase getReadyLoader(String placement, boolean enabled, int sourceType) {
        if (!enabled) {
            return null;
        }
        AdLoaderBase loader = getAdLoader(sourceType == SOURCE_TYPE_FACEBOOK ? SOURCE_FACEBOOK : SOURCE_ADMOB);
        return loader != null && loader.isAdLoaded(placement) ? loader : null;
    }

    private AdLoaderBase getMainLoader() {
        return getReadyLoader(AdPlacement.MAIN, AdSettings.isMainInsertadEnable(false),
                AdSettings.getMainInsertadSource(SOURCE_TYPE_GOOGLE));
    }

    private AdLoaderBase getBannerLoader() {
        return getReadyLoader(AdPlacement.MAIN, AdSettings.isMainBannerEnable(false),
                AdSettings.getMainBannerSource(SOURCE_TYPE_GOOGLE));
    }

    /**
     * 主界面插屏是否已加载
     */
    public boolean isAdReady() {
        return getMainLoader() != null;
    }

    public void showInterstitial(Activity activity) {
        AdLoaderBase loader = getMainLoader();
        if (loader != null && loader.showAd(activity, AdPlacement.MAIN, null)) {
            AdSettings.setMainInsertAdTime(System.currentTimeMillis());
        } else {
            Logger.debug(TAG, "main insert ad not shown");
        }
    }

    public boolean isNativeLoaded() {
        return getBannerLoader() != null;
    }

    public void loadNativeBanner(Activity activity, ViewGroup container, NativeAdListener listener) {
        AdLoaderBase loader = getBannerLoader();
        boolean shown = loader != null && loader.showAd(activity, AdPlacement.MAIN, container);
        if (listener != null) {
            if (shown) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailed();
            }
        }
    }

    /**
     * 主界面回到前台时的插屏
     */
    public void onActivityResume(Activity activity) {
        AdLoaderBase loader = getReadyLoader(AdPlacement.RESUME, AdSettings.isResumeInsertadEnable(false),
                AdSettings.getResumeInsertadSource(SOURCE_TYPE_GOOGLE));
        if (loader != null && loader.showAd(activity, AdPlacement.RESUME, null)) {
            AdSettings.setResumeInsertAdTime(System.currentTimeMillis());
        }
    }

    /**
     * 启动分身应用
     */
    public void onAppLaunch(String pkgName, int from) {
        Logger.debug(TAG, "launch " + pkgName + " from " + from);
    }

    /**
     * 分身启动页的开屏广告
     */
    public void showAd(Activity activity, View container, AdCallback callback) {
        AdLoaderBase loader = getReadyLoader(AdPlacement.SPLASH, AdSettings.isVappSplashInsertadEnable(false),
                AdSettings.getVappSplashInsertadSource(SOURCE_TYPE_GOOGLE));
        boolean shown = loader != null && loader.showAd(activity, AdPlacement.SPLASH, container);
        if (shown) {
            AdSettings.setVappSplashInsertAdTime(System.currentTimeMillis());
        }
        if (callback != null) {
            if (shown) {
                callback.onAdShown();
            } else {
                callback.onAdFailed();
            }
        }
    }

    public interface AdCallback {
        void onAdShown();

        void onAdFailed();
    }

    public interface NativeAdListener {
        void onAdLoaded();

        void onAdFailed();
    }
}
