/*
 * Notification listener whose onCreate, run when the system creates the service, starts
 * SuperBoostService in the foreground. The posted and removed callbacks only log the notification.
 * The connect, disconnect and destroy callbacks only log after calling the base class.
 */
package com.Rainy.vs.service.alive.notification;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.Rainy.vs.service.SuperBoostService;

import app.ad.Logger;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationListener extends NotificationListenerService {
    private static final String TAG = "NotificationListener";

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate");
        Logger.info("SuperBoostService", "start Service from NotificationListener");
        // Unlike the SyncAdapter and DaemonReceiver starts, this intent carries no wake_msg or
        // wake_statis extras.
        SuperBoostService.startForegroundCompat(this,  new Intent(this, SuperBoostService.class));
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Logger.debug(TAG, "onNotificationPosted " + sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Logger.debug(TAG, "onNotificationRemoved " + sbn);

    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Logger.info(TAG, "onListenerConnected");
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        Logger.info(TAG, "onListenerDisconnected");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
    }
}
