package app.ad;

import android.content.pm.PackageManager;
import android.os.Process;

import com.Rainy.vs.application.SuperBoostApplication;

/**
 * 权限检查.
 */
public class PermissionUtils {

    public static boolean hasPermission(String permission) {
        return SuperBoostApplication.getInstance().checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAllPermissions(String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }
}
