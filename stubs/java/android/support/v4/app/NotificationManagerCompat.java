// Stand-in for android.support.v4.app.NotificationManagerCompat (newer support-v4, not served; r7 lacks it):
// getEnabledListenerPackages only, read from Settings.Secure as the real one does.
package android.support.v4.app;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

public final class NotificationManagerCompat {
    private static final String SETTING_ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    public static Set<String> getEnabledListenerPackages(Context context) {
        final String enabledNotificationListeners = Settings.Secure.getString(
                context.getContentResolver(), SETTING_ENABLED_NOTIFICATION_LISTENERS);
        Set<String> packageNames = new HashSet<>();
        if (enabledNotificationListeners != null && !enabledNotificationListeners.isEmpty()) {
            for (String component : enabledNotificationListeners.split(":")) {
                ComponentName componentName = ComponentName.unflattenFromString(component);
                if (componentName != null) {
                    packageNames.add(componentName.getPackageName());
                }
            }
        }
        return packageNames;
    }
}
