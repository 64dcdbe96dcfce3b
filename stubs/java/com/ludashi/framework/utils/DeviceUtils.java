// Stand-in for com.ludashi.framework.utils.DeviceUtils (the maker's framework, not served by any registry here):
// device traits.
package com.ludashi.framework.utils;

import android.os.Build;

public class DeviceUtils {

    /**
     * 8.0起应用图标为自适应图标，铺满整个区域，高亮时需要留边
     */
    public static boolean needsIconPadding() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
