/*
 * Reads the Wi-Fi on/off flag and state through the system WifiManager obtained from
 * ContextHolder. Also formats a network interface's hardware address as colon-separated hex.
 * Failures are logged and replaced by defaults: false, WIFI_STATE_UNKNOWN or an empty string.
 */
package app.ad;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.ludashi.framework.utils.ContextHolder;

import java.net.NetworkInterface;
import java.net.SocketException;

public class WifiUtils {

    private static final String TAG = "WiFi";

    /**
     * Indicate whether wifi is enabled or not.
     * @return true if enabled, otherwise return false.
     */
    public static boolean isWifiEnabled() {
        boolean enabled = false;
        try {
            WifiManager wifiManager = (WifiManager) ContextHolder.getContext().getSystemService(Context.WIFI_SERVICE);
            // Any failure, such as a missing context or service, is logged and leaves the result
            // false.
            enabled = wifiManager.isWifiEnabled();
        } catch (Throwable t) {
            Logger.warn(TAG, t);
        }
        return enabled;
    }

    /**
     * Returns the status of WIFI.
     */
    public static int getWifiState() {
        int state = WifiManager.WIFI_STATE_UNKNOWN;
        try {
            WifiManager manager = (WifiManager) ContextHolder.getContext().getSystemService(Context.WIFI_SERVICE);
            // Any failure leaves WIFI_STATE_UNKNOWN.
            state = manager.getWifiState();
        } catch (Throwable t) {
            Logger.warn(TAG, t);
        }
        return state;
    }

    public static String getMacAddress() {
        String address = "";
        StringBuffer addressBuf = new StringBuffer();
        try {
            // eth1 is preferred, and wlan0 is used only when no interface named eth1 exists. If
            // neither exists, "" is returned.
            NetworkInterface net = NetworkInterface.getByName("eth1");
            if (net == null) {
                net = NetworkInterface.getByName("wlan0");
            }
            if (net == null) {
                return address;
            }

            byte[] macBytes = net.getHardwareAddress();
            // The address may be unavailable or inaccessible
            if (macBytes != null) {
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits plus ':', so bytes 0x0A and 0x1B
                    // give "0A:1B:". The trailing colon is removed below, and a null address
                    // leaves the result "".
                    addressBuf.append(String.format("%02X:",b));
                }
            }
            if (addressBuf.length() > 0) {
                addressBuf.deleteCharAt(addressBuf.length() - 1);
            }
            address = addressBuf.toString();
        } catch (SocketException ex) {
            ErrorLogger.logException(ex);
        }

        return address;
    }

}
