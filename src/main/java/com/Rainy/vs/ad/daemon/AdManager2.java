package com.Rainy.vs.ad.daemon;

import android.app.Activity;

import app.ad.AdCacheManager;
import app.ad.Logger;

/**
 * 推广应用的安装管理
 */
public class AdManager2 {
    private static final String TAG = "AdManager2";
    private static volatile AdManager2 instance;

    private AdManager2() {
    }

    public static AdManager2 getInstance() {
        if (instance == null) {
            synchronized (AdManager2.class) {
                if (instance == null) {
                    instance = new AdManager2();
                }
            }
        }
        return instance;
    }

    public void install(Activity activity) {
        // 本版本没有接入广告网络，没有可安装的推广应用
        if (!AdCacheManager.getInstance().hasAdId()) {
            Logger.debug(TAG, "no ad package to install");
        }
    }
}
