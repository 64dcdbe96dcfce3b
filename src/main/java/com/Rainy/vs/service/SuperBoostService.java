package com.Rainy.vs.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.Rainy.vs.service.alive.ReliveServiceHelper;
import com.Rainy.vs.service.alive.receiver.DaemonReceiver;
import com.Rainy.vs.util.ProcessInfo;
import com.lody.virtual.client.stub.HiddenForeNotification;
import com.ludashi.framework.utils.MainThread;

import java.util.concurrent.TimeUnit;

import app.ad.CrashReporter;
import app.ad.ReportScheduler;
import app.ad.StatisticsManager;

public class SuperBoostService extends Service {

    public static final String TAG = "SuperBoostService";

    private static final int NOTIFICATION_ID = 1002;

    private long serviceStartTime = -1;
    private DaemonReceiver daemonReceiver;


    public static void startIfNeeded(Context context) {
        if (!ProcessInfo.isServiceProcess()) {
            startForegroundCompat(context, new Intent(context, SuperBoostService.class));
        }
    }

    public static void startForegroundCompat(Context context, Intent intent) {
        ContextCompat.startForegroundService(context,intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(daemonReceiver);
        startIfNeeded(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initAliveGuards();
        scheduleBackgroundWork();
        ReportScheduler.getInstance().start();
        serviceStartTime = System.currentTimeMillis();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        recordWakeStatistics(intent);
        return Service.START_STICKY;
    }

    private void recordWakeStatistics(Intent intent) {
        // 服务启动时间在20s内才统计
        boolean isInRange = System.currentTimeMillis() - serviceStartTime <= TimeUnit.SECONDS.toMillis(20);
        if (isInRange && intent != null && intent.getBooleanExtra(ReliveServiceHelper.EXTRA_WAKE_STATIS, false)) {
            String wakeMsg = intent.getStringExtra(ReliveServiceHelper.EXTRA_WAKE_MSG);
            // 只有有唤醒信息的情况下才进行统计
            if (wakeMsg != null) {
                StatisticsManager.getInstance().sendNormalStatistics("service_alive_record", wakeMsg, false);
            }
        }
    }

    private void initAliveGuards() {
        HiddenForeNotification.b(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ReliveServiceHelper.setKeepAlive(true, this.getApplicationContext());
        }
        ReliveServiceHelper.setupSyncAccount(getApplicationContext());
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        }
        daemonReceiver = new DaemonReceiver();
        registerReceiver(daemonReceiver, filter);

    }

    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(NOTIFICATION_ID, new Notification());
        } else {
            startForeground(NOTIFICATION_ID, new Notification());
            startService(new Intent(this, InnerService.class));
        }
    }

    private void scheduleBackgroundWork() {
        // 补发之前保存的崩溃日志
        MainThread.postAsync(new Runnable() {
            @Override
            public void run() {
                CrashReporter.sendSavedCrash();
            }
        });
    }

    public static final class InnerService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(SuperBoostService.NOTIFICATION_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }


        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
