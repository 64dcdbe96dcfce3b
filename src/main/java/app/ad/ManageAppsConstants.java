/*
 * Holds shared constants as implicit public static final interface fields: an intent action
 * string, an extra key for a preselected filter, and an integer filter mode.
 */
package app.ad;

@com.google.android.gms.common.annotation.a
public interface ManageAppsConstants {

    @com.google.android.gms.common.annotation.a
    int FILTER_MODE = 2;

    @com.google.android.gms.common.annotation.a
    String ACTION_MANAGE_APPS = "com.google.android.gms.plus.action.MANAGE_APPS";

    @com.google.android.gms.common.annotation.a
    String EXTRA_PRESELECTED_FILTER = "com.google.android.gms.extras.PRESELECTED_FILTER";
}
