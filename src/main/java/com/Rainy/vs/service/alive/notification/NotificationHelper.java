/*
 * Static helpers around the app's NotificationListener. They check whether the user has granted
 * notification access, open the system page where access is granted, check whether the listener
 * service runs in this process, and toggle the listener component so the system binds it again.
 * Every helper except openSettings reaches the system through ContextHolder's context rather than
 * a context passed in. isServiceRunning and requestRebind together let a caller spot a listener
 * that has access but is not running, and recover it.
 */
package com.Rainy.vs.service.alive.notification;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.ludashi.framework.utils.ContextHolder;

import java.util.List;
import java.util.Set;

import app.ad.ErrorLogger;

public class NotificationHelper {
    public static final String TAG = "NotificationHelper";
    private static final int MAX_RETRIES = 10;
    private static Boolean cachedEnabled = null;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isNotificationListenerEnabled() {
        boolean enabled = false;
        try {
            // These are the packages the system lists as having notification access. Access is
            // reported only if this app's own package is among them. Any exception is logged and
            // reported as not enabled.
            Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(ContextHolder.getContext());
            if (packageNames.contains(ContextHolder.getContext().getPackageName())) {
                enabled = true;
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return enabled;
    }

    /**
     * Starts the page chosen by createSettingsIntent from the given context.
     */
    public static void openSettings(Context context) {
        context.startActivity(createSettingsIntent());
    }

    /**
     * From API 18 this opens the notification-listener access page. On older releases that page is
     * missing, so it falls back to the accessibility settings.
     */
    @NonNull
    public static Intent createSettingsIntent() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent = new Intent(
                    "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        } else {
            intent = new Intent(
                    "android.settings.ACCESSIBILITY_SETTINGS");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static boolean isServiceRunning() {
        ComponentName cn = new ComponentName(ContextHolder.getContext(),
                NotificationListener.class);
        ActivityManager am = (ActivityManager) ContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        boolean isRunning = false;
        if (am != null) {
            // Integer.MAX_VALUE asks for every running service. A match needs both the listener's
            // component and this process's pid, so an instance running in another process does not
            // count.
            List<ActivityManager.RunningServiceInfo> runningService = am.getRunningServices(Integer.MAX_VALUE);
            if (runningService != null && runningService.isEmpty()) {
            }
            for (ActivityManager.RunningServiceInfo service : runningService) {
                if (service.service.equals(cn)) {
                    if (service.pid == Process.myPid()) {
                        isRunning = true;
                    }
                }
            }
        }
        Log.i(TAG, "isRunning " + isRunning);
        return isRunning;
    }

    public static void requestRebind() {
        Log.i(TAG, "requestRebind");
        // Starts the service first, then disables and re-enables the listener component with
        // DONT_KILL_APP. This makes the system drop and re-establish its binding without killing
        // this app's process. The sequence ends on enabled, so the component stays usable.
        ContextHolder.getContext().startService(new Intent(ContextHolder.getContext(), NotificationListener.class));
        ComponentName componentName = new ComponentName(ContextHolder.getContext(), NotificationListener.class);
        PackageManager pm = ContextHolder.getContext().getPackageManager();
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
