// Stand-in for com.ludashi.framework.utils.DensityUtils (the maker's framework, not served by any registry here):
// dp to px by the display density.
package com.ludashi.framework.utils;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
