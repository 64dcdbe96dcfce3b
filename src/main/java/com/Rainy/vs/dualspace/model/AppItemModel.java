/*
 * Holds one app's package data together with list-display flags. The label is loaded once at
 * construction, while the icon and APK path are re-queried from the package manager on each call.
 * getSerialInfo reduces the model to a serializable snapshot holding the package name and two
 * flags.
 */
package com.Rainy.vs.dualspace.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.Rainy.vs.application.SuperBoostApplication;

import java.io.Serializable;

import app.ad.ErrorLogger;

/**
 * 包信息
 */
public class AppItemModel {
    public PackageInfo pkgInfo;
    public boolean installed;
    public boolean isStart;
    public boolean isAddSymbol;
    public boolean checked;
    public boolean isRecommend;
    public boolean isNeedDown;
    public String appName;

    /**
     * Leaves pkgInfo null, so getPackageName and the lookups below throw NullPointerException
     * until pkgInfo is assigned.
     */
    public AppItemModel(){
    }

    /**
     * pkgInfo and its applicationInfo must be non-null. The label is resolved eagerly, so getName
     * returns the label as it was at construction. checked keeps its default of false.
     */
    public AppItemModel(PackageInfo pkgInfo, boolean installed) {
        this.pkgInfo = pkgInfo;
        this.installed = installed;
        this.isStart = false;
        this.isAddSymbol = false;
        this.isRecommend = false;
        this.isNeedDown = false;
        //加载应用名
        this.appName = pkgInfo.applicationInfo.loadLabel(SuperBoostApplication.getInstance().getPackageManager()).toString();
    }

    public String getPackageName() {
        return pkgInfo.packageName;
    }

    public String getName() {
        return appName;
    }

    /**
     * 返回应用的icon
     */
    public Drawable getLogoDrawable() {
        Drawable logo = null;
        PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
        // Looks the package up again by name instead of using the stored pkgInfo, so the icon
        // reflects what is installed now. If the package is gone, the error is logged and null is
        // returned.
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(getPackageName(), 0);
            logo = pkgInfo.applicationInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.logException(e);
        }
        return logo;
    }

    /**
     * 返回应用所在apk的路径
     */
    public String getSourceDir() {
        String sourceDir = null;
        PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
        // Same fresh lookup as getLogoDrawable, so this returns null once the package is
        // uninstalled.
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(getPackageName(), 0);
            sourceDir = pkgInfo.applicationInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.logException(e);
        }
        return sourceDir;
    }

    /**
     * 拿到字节流模型
     */
    public SerialInfo getSerialInfo() {
        return new SerialInfo(getPackageName(), installed, isRecommend);
    }

    /**
     * Keeps only the name and flags, since PackageInfo and Drawable are not carried in the
     * serialized form.
     */
    public static class SerialInfo implements Serializable {
        /**
         * A fixed value keeps earlier serialized instances readable while the fields stay
         * compatible.
         */
        private static final long serialVersionUID = 461370158495910886L;
        public String pkgName;
        public boolean installed;
        public boolean isRecommend;

        public SerialInfo(String pkgName, boolean installed, boolean isRecommend) {
            this.pkgName = pkgName;
            this.installed = installed;
            this.isRecommend = isRecommend;
        }
    }
}
