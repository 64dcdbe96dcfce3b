// Stand-in for android.support.v4.content.res.ResourcesCompat (newer support-v4, not served): getColor only.
package android.support.v4.content.res;

import android.content.res.Resources;
import android.os.Build;

public final class ResourcesCompat {

    @SuppressWarnings("deprecation")
    public static int getColor(Resources res, int id, Resources.Theme theme) throws Resources.NotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return res.getColor(id, theme);
        }
        return res.getColor(id);
    }
}
