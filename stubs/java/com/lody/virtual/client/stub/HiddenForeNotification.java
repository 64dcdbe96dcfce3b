// Stand-in for VirtualApp's HiddenForeNotification (com.lody.virtual.client.stub; not served by any registry here):
// puts a service in the foreground with a quiet notification.
package com.lody.virtual.client.stub;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

public class HiddenForeNotification {
    private static final int ID = 2781;
    private static final String CHANNEL_ID = "va_foreground";

    /**
     * bindForeground
     */
    public static void b(Service service) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(service, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service).setPriority(Notification.PRIORITY_MIN);
        }
        int icon = service.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon);
        service.startForeground(ID, builder.build());
    }
}
