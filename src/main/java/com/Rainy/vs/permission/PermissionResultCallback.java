package com.Rainy.vs.permission;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.Map;

/**
 * 权限申请结果回调，以 Binder 形式放进 Intent 传给 PermissionRequestActivity
 */
public interface PermissionResultCallback extends IInterface {

    /**
     * @param permissionMap 权限 -> PermissionHelper.GRANTED / DENIED / DENIED_FOREVER
     */
    void onPermissionResult(Map permissionMap);

    abstract class Stub extends Binder implements PermissionResultCallback {

        private static final String DESCRIPTOR = "com.Rainy.vs.permission.PermissionResultCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PermissionResultCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return (PermissionResultCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
