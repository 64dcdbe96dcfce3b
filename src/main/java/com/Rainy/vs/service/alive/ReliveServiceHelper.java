package com.Rainy.vs.service.alive;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.ad.ErrorLogger;

public class ReliveServiceHelper {
    public static final String TAG = "ReliveServiceHelper";
    public static final String EXTRA_WAKE_MSG = "wake_msg";
    public static final String EXTRA_WAKE_STATIS = "wake_statis";
    private static final long JOB_DELAY_MS = 1000 * 60 * 15;//15分钟
    public static final int RESTART_DELAY_MS = 1000 * 60;
    private static final long SYNC_PERIOD_MS = 1000 * 60 * 60;//1小时

    private static final String PROVIDER_AUTHORITY = "com.Rainy.vs.daemon.provider";
    private static final String ACCOUNT_TYPE = "multspace.daemon";
    private static final String ACCOUNT_NAME = "multspace";

    public static void setupSyncAccount(Context context) {
        Account account = new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        try {
            // 先判断自己的账号是否存在，不存在则添加
            if (accountManager != null && !hasAccount(accountManager, ACCOUNT_NAME)) {
                accountManager.addAccountExplicitly(account, "", null);
            }
            // 开启同步
            ContentResolver.setSyncAutomatically(account, PROVIDER_AUTHORITY, true);
            // 设置同步周期
            ContentResolver.addPeriodicSync(account, PROVIDER_AUTHORITY, new Bundle(), SYNC_PERIOD_MS / 1000);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    private static boolean hasAccount(AccountManager accountManager, String name) {
        boolean result = false;
        if (accountManager != null && !TextUtils.isEmpty(name)) {
            Account[] accountsByType;
            try {
                accountsByType = accountManager.getAccountsByType(ACCOUNT_TYPE);
                if (accountsByType == null) {
                    return result;
                }
            } catch (Exception ignored) {
                return result;
            }
            // find in loop
            for (Account account : accountsByType) {
                if (account != null && name.equalsIgnoreCase(account.name)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void scheduleAllJobs(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scheduleJob(ReliveService.JOB_PERIODIC, context);
            scheduleJob(ReliveService.JOB_CHARGING, context);
            scheduleJob(ReliveService.JOB_IDLE, context);
            scheduleJob(ReliveService.JOB_NETWORK, context);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void scheduleJob(int type, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler == null) {
                return;
            }
            JobInfo.Builder builder = new JobInfo.Builder(type, new ComponentName(context.getPackageName(), ReliveService.class.getName()));
            switch (type) {
                case ReliveService.JOB_PERIODIC:
                    builder.setPeriodic(JOB_DELAY_MS);
                    break;

                case ReliveService.JOB_CHARGING:
                    builder.setMinimumLatency(JOB_DELAY_MS);
                    builder.setRequiresCharging(true);
                    break;

                case ReliveService.JOB_IDLE:
                    builder.setMinimumLatency(JOB_DELAY_MS);
                    builder.setRequiresDeviceIdle(true);
                    break;

                case ReliveService.JOB_NETWORK:
                    builder.setMinimumLatency(JOB_DELAY_MS);
                    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
                    break;

                case ReliveService.JOB_RESTART_SERVICE:
                    builder.setMinimumLatency(RESTART_DELAY_MS);
                    break;
                default:
                    break;
            }
            builder.setPersisted(true);
            JobInfo jobInfo = builder.build();
            int schedule = scheduler.schedule(jobInfo);
            if (schedule <= 0) {
                // 调度失败时不做处理
            }
        }

    }

    /**
     * 设置是否开启保活
     *
     * @param keepAlive 是否开启
     */
    public static void setKeepAlive(boolean keepAlive, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                setServiceEnabled(context, keepAlive);
            } catch (Throwable e) {
            }
            if (keepAlive) {
                try {
                    scheduleAllJobs(context);
                } catch (Throwable e) {
                    ErrorLogger.logException(e);
                }
            } else {
                try {
                    JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    scheduler.cancelAll();
                } catch (Throwable e) {
                    ErrorLogger.logException(e);
                }
            }
        }
    }


    private static void setServiceEnabled(Context context, boolean enabled) {
        PackageManager pm = context.getPackageManager();
        ComponentName cn = new ComponentName(context.getPackageName(), ReliveService.class.getName());
        if (pm != null) {
            pm.setComponentEnabledSetting(cn,
                    enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

}
