// Stand-in for com.ludashi.framework.utils.AppUtils (the maker's framework, not served by any registry here):
// facts about this app, read from the real Context (ContextHolder).
package com.ludashi.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class AppUtils {

    public static String getPackageName() {
        return ContextHolder.getContext().getPackageName();
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo(0);
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo(0);
        return info != null ? info.versionName : "";
    }

    /**
     * 安装来源（安装本应用的包名）
     */
    public static String getReferrer() {
        Context context = ContextHolder.getContext();
        try {
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 签名证书的md5
     */
    public static String getSignature() {
        PackageInfo info = getPackageInfo(PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        Signature signature = info.signatures[0];
        return HashUtils.md5(signature.toByteArray());
    }

    public static boolean isAppInstalled(String packageName) {
        return PackageUtils.isInstalled(packageName);
    }

    private static PackageInfo getPackageInfo(int flags) {
        Context context = ContextHolder.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
