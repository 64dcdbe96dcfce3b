/*
 * Reports whether the GPS location provider is enabled, using the LocationManager obtained from
 * the context that ContextHolder holds.
 */
package app.ad;

import android.content.Context;
import android.location.LocationManager;

import com.ludashi.framework.utils.ContextHolder;

public class GpsUtils {

    private static final String TAG = "GPS";

    /**
     * Returns the status of GPS
     * @return true if GPS is on
     */
    public static boolean isGpsEnabled() {
        // Starts false and stays false if anything in the lookup throws (a null service, a
        // security error), so any failure reads as GPS off and is only logged.
        boolean enabled = false;
        try {
            LocationManager locationManager = (LocationManager) ContextHolder.getContext().getSystemService(Context.LOCATION_SERVICE);
            enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Throwable t) {
            Logger.warn(TAG, t);
        }
        return enabled;
    }

}
