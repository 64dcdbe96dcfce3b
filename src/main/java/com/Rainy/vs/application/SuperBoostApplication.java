/*
 * Sets up app-wide state at startup, choosing what to run by which process it is in.
 * attachBaseContext stores the singleton, calls ProcessInfo.initProcessFlags before any
 * ProcessInfo check runs, prepares AppDataCleaner and, outside the arm32/arm64 addon processes,
 * posts VaPkgManager setup. onCreate stops early in those addon processes. In the others it starts
 * payment, data cleaning, crash reporting and the service, then logging and install records, and
 * in the main process registers a package add/remove receiver, before starting AdManager and
 * posting the ad config fetch.
 */
package com.Rainy.vs.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.Rainy.vs.AppConfig;
import com.Rainy.vs.ad.AdConfigFetcher;
import com.Rainy.vs.ad.AdManager;
import com.Rainy.vs.base.AppInstallInfo;
import com.Rainy.vs.service.SuperBoostService;
import com.Rainy.vs.ui.AppUninstallReceiver;
import com.Rainy.vs.util.ProcessInfo;
import com.Rainy.vs.util.pref.PrefHelper;
import com.lody.virtual.client.core.VirtualCore;
import com.ludashi.framework.utils.AppUtils;
import com.ludashi.framework.utils.ContextHolder;
import com.ludashi.framework.utils.MainThread;

import app.ad.AdSettings;
import app.ad.AnalyticsReporter;
import app.ad.AppDataCleaner;
import app.ad.CrashReporter;
import app.ad.LogFormatter;
import common.LogInterceptors;
import common.LogWriters;
import app.ad.Logger;
import app.ad.PayManager;
import app.ad.StatisticsManager;
import app.ad.VaPkgManager;

public class SuperBoostApplication extends Application {

    /**
     * Assigned in attachBaseContext, so getInstance returns null and getAppContext throws
     * NullPointerException if either is called before the base context is attached.
     */
    private static SuperBoostApplication instance;

    public static SuperBoostApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Assigned before the helpers below run, so any of them can already reach the application
        // through getInstance.
        instance = this;

        //初始化工具类
        ContextHolder.init(this);

        // Called ahead of every ProcessInfo check in this class, the first of which is two lines
        // below.
        ProcessInfo.initProcessFlags(base);

        // Only init happens here; start is called in onCreate, and only in processes that are not
        // addons.
        AppDataCleaner.getInstance().init(base);

        // Addon processes skip this, and scheduleBackgroundTask itself acts only in the main
        // process, so the task is posted in the main process alone.
        if (!ProcessInfo.isArm32Addon() && !ProcessInfo.isArm64Addon()) {
            scheduleBackgroundTask();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (ProcessInfo.isArm32Addon() || ProcessInfo.isArm64Addon()) {
            //arm32/64的虚拟引擎进程不需要初始化其他的内容
            VirtualCore.get().x();
            // Returning here leaves addon processes without payment, crash reporting, logging,
            // install records and ads.
            return;
        }

        //初始化支付组件
        PayManager.getInstance().init(this);

        AppDataCleaner.getInstance().start();

        //初始化Crash上报
        CrashReporter.getInstance().register();

        //启动服务进程
        SuperBoostService.startIfNeeded(this);

        // Logger settings apply only in the main process; other processes keep whatever defaults
        // the Logger has.
        initLibraryConfig();

        //初始化安装记录
        initInstallRecords();

        //监听宿主应用的安装、卸载
        if (ProcessInfo.isMainProcess()) {
            // Listens for both installs and removals, since one AppUninstallReceiver handles the
            // two actions.
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: data URI, and a filter with no data scheme would
            // not match them, so the receiver would never fire.
            filter.addDataScheme("package");
            registerReceiver(new AppUninstallReceiver(), filter);
        }

        AdManager.getInstance().init(this);

        // Runs after AdManager.init and after initInstallRecords, so a reset of the last request
        // time on a version change is already stored when the fetch is posted.
        scheduleAdInit();
    }

    private void initLibraryConfig() {
        //日志输出工具
        if (ProcessInfo.isMainProcess()) {
            Logger.setLogEnabled(false);
            Logger.setDefaultTag("multspace");
            Logger.setWriter(new LogWriters.DefaultWriter());
            // Clearing first means the single ERROR-level interceptor added below is the only one,
            // even if configuration runs again.
            Logger.clearInterceptors();
            Logger.setFormatter(new LogFormatter.LevelFirstFormatter());

            Logger.addInterceptor(new LogInterceptors.LevelInterceptor(Logger.LogLevel.ERROR));
            Logger.setConsoleEnabled(true);
            Logger.setFileEnabled(true);
        }
    }

    private void initUtils() {
        if (ProcessInfo.isServiceProcess() || ProcessInfo.isMainProcess()) {
            ContextHolder.init(this);
        }
    }

    /**
     * Works only in the main process. On a first install the flag is false, so it reports, then
     * stores the flag, VERSION_CODE and the install time. The version check below then reads
     * VERSION_CODE back and skips the update branch. An install that has the flag but no stored
     * version reads the default 0. Because 0 is below VERSION_CODE, that install is counted as an
     * update once and then gets the version stored.
     */
    private void initInstallRecords() {
        if (ProcessInfo.isMainProcess()) {
            /*
             * 1. 新安装，要保存相关信息
             * 2. 更新前版本可能没有version，要保存相关信息
             */
            if (!PrefHelper.getBoolean(AppInstallInfo.KEY_APP_NEW_INSTALL, false, AppInstallInfo.PREF_FILE_APP)) {
                //首次安装
                AnalyticsReporter.getInstance().reportNewInstall();

                StatisticsManager.getInstance().sendNormalStatistics("app_env", "app_new_install", true);
                StatisticsManager.getInstance().sendStatisticsWithExt("multspace_app_info", "app_new_install_referrer", AppUtils.getReferrer(), false);
                StatisticsManager.getInstance().sendStatisticsWithExt("multspace_app_info", "app_new_install_pkgname", AppUtils.getPackageName(), false);
                StatisticsManager.getInstance().sendStatisticsWithExt("multspace_app_info", "app_new_install_signature", AppUtils.getSignature(), false);

                PrefHelper.putBoolean(AppInstallInfo.KEY_APP_NEW_INSTALL, true, AppInstallInfo.PREF_FILE_APP);
                PrefHelper.putInt(AppInstallInfo.KEY_APP_UPDATE, AppConfig.VERSION_CODE, AppInstallInfo.PREF_FILE_APP);
                PrefHelper.putLong(AppInstallInfo.KEY_APP_INSTALL_TIME, System.currentTimeMillis(), AppInstallInfo.PREF_FILE_APP);
            }

            //首次安装时，也需要记录版本号。
            int preVersion = PrefHelper.getInt(AppInstallInfo.KEY_APP_UPDATE, 0, AppInstallInfo.PREF_FILE_APP);
            // Only an increase counts; an equal or lower stored version, for example after a
            // downgrade, reports nothing and leaves the stored value as it is.
            if (preVersion < AppConfig.VERSION_CODE) {
                //版本有更新
                AnalyticsReporter.getInstance().reportAppUpdate();

                StatisticsManager.getInstance().sendNormalStatistics("app_env", "app_update", true);

                PrefHelper.putInt(AppInstallInfo.KEY_APP_UPDATE, AppConfig.VERSION_CODE, AppInstallInfo.PREF_FILE_APP);
                PrefHelper.putLong(AppInstallInfo.KEY_APP_LAST_UPDATE_TIME, System.currentTimeMillis(), AppInstallInfo.PREF_FILE_APP);
                // Setting the last request time back to 0 happens once per version increase.
                AdSettings.setLastHttpReqTime(0L);
            }

        }
    }

    private void scheduleAdInit() {
        if (ProcessInfo.isMainProcess()) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    // Posted rather than called inline, and only in the main process.
                    AdConfigFetcher.fetchAdConfigIfDue();
                }
            });
        }
    }

    private void scheduleBackgroundTask() {
        if (ProcessInfo.isMainProcess()) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    // The posted task only calls getInstance and drops the result.
                    VaPkgManager.getInstance();
                }
            });
        }
    }


}
