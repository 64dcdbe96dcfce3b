package com.Rainy.vs.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.Rainy.vs.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.ad.AdSettings;
import app.ad.PermissionUtils;

public class PermissionHelper {

    // 应用所需的权限列表
    public static final List<String> REQUIRED_PERMISSIONS  = new ArrayList<>();


    public static final int GRANTED          = 0;
    public static final int DENIED           = -1; // 拒绝，没有勾选不再提示
    public static final int DENIED_FOREVER   = -2; // 拒绝，并勾选了不再提示

    private static final String REQUESTED_FLAG_KEY = "key_required_permission_requested_flag";


    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            REQUIRED_PERMISSIONS.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        REQUIRED_PERMISSIONS.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 调用权限申请
     *
     * @return true: 已获取所有权限
     *         false: 未获取所有权限
     * */
    public static boolean requestPermissions(@NonNull Activity activity,  @NonNull String[] permissions,PermissionResultCallback callback) {
        boolean hasRequiredPermissions = true;
        if (permissions.length != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.hasAllPermissions(permissions)) {
            // 对于没有获取的权限，调用权限申请
            hasRequiredPermissions = false;
            PermissionRequestActivity.start(activity, permissions, callback);
        }
        return hasRequiredPermissions;
    }

    /**
     * 判断指定权限是曾经否申请过
     * */
    public static boolean hasRequestedBefore(String[] permissions) {
        return permissions != null && permissions.length != 0
                && AdSettings.isKeyEnabled(REQUESTED_FLAG_KEY);
    }

    /**
     * 是否有权限被拒绝并勾选了不再提示
     */
    public static boolean hasPermanentlyDenied(Map<String, Integer> requiredPermissions) {
        if (requiredPermissions != null) {
            for (String permission : requiredPermissions.keySet()) {
                if (DENIED_FOREVER == requiredPermissions.get(permission)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 是否有未获取的请求权限
     * */
    public static boolean hasNotGranted(Map requiredPermissions) {
        if (requiredPermissions != null) {
            Iterator iterator = requiredPermissions.keySet().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    return false;
                }

                if ((Integer)requiredPermissions.get(iterator.next()) != GRANTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 处理权限申请过标志。
     */
    public static void setRequestedFlag() {
        AdSettings.enableKey(REQUESTED_FLAG_KEY);
    }

    /**
     * 信息获取结果弹出框展示
     */
    @NonNull
    public static PermissionDialogInfo buildResultInfo(@NonNull Context context, @NonNull Map<String, Integer> result) {

        PermissionDialogInfo info = new PermissionDialogInfo();

        StringBuilder msgBuilder = new StringBuilder();
        msgBuilder.append(context.getString(R.string.permission_request_result_desc));
        if(hasPermanentlyDenied(result)) {
            msgBuilder.append("\n").append(context.getString(R.string.permission_request_result_setting_route));
        }
        info.message = msgBuilder.toString();
        info.negativeText = context.getString(R.string.permission_request_result_cancel);
        info.positiveText = context.getString(R.string.permission_request_result_ok);
        return info;
    }
}
