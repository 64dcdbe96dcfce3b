/*
 * Keeps the virtual app list in step with packages installed on or removed from the device. A
 * first install adds the package to VaPkgManager. A removal that is not part of an update clears
 * the package's data through AppDataCleaner, then drops the package from VaPkgManager. Packages
 * that VaPkgManager.isVendorPackage reports are skipped in both cases. An update only acts on
 * com.whatsapp, through the VirtualCore calls.
 */
package com.Rainy.vs.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.server.pm.PackageSetting;

import app.ad.AppDataCleaner;
import app.ad.ErrorLogger;
import app.ad.VaPkgManager;

/**
 * Visual Application 子应用安装、卸载广播提醒
 */

public class AppUninstallReceiver extends BroadcastReceiver {

    public AppUninstallReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // EXTRA_REPLACING is true on both the removed and added broadcasts of an update. The first
        // two branches therefore react only to real uninstalls and first installs.
        boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) && !isUpdate) {
            String pkg = intent.getData().getSchemeSpecificPart();
            if (VaPkgManager.isVendorPackage(pkg)) {
                return;
            }
            AppDataCleaner.getInstance().clearAppData(pkg);
            VaPkgManager.getInstance().removeAppByPkg(pkg);
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && !isUpdate) {
            String pkg = intent.getData().getSchemeSpecificPart();
            if (VaPkgManager.isVendorPackage(pkg)) {
                return;
            }
            VaPkgManager.getInstance().addPackage(pkg);
        }

        // This runs separately from the branches above. Any throwable from the VirtualCore calls
        // is caught and logged, so it does not escape onReceive.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && isUpdate) {
            try {
                String pkg = intent.getData().getSchemeSpecificPart();
                if (!VaPkgManager.isVendorPackage(pkg)) {
                    // 针对pkg
                    if ("com.whatsapp".equals(pkg)) {
                        PackageSetting ps = VirtualCore.get().e(pkg);
                        if (ps != null && ps.j == 0) {
                            VirtualCore.get().g(pkg, -1);
                        }
                    }
                }
            } catch (Throwable e) {
                ErrorLogger.logException(e);
            }
        }
    }
}
