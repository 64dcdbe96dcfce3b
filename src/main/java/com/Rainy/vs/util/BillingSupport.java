package com.Rainy.vs.util;

import android.content.pm.PackageManager;

import com.Rainy.vs.application.SuperBoostApplication;

/**
 * 谷歌支付是否可用：设备上装有 Play 商店才能使用 Play 计费
 */
public class BillingSupport {
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    public static boolean isAvailable() {
        try {
            SuperBoostApplication.getInstance().getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
