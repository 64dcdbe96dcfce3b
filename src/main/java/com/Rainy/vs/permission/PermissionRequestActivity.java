package com.Rainy.vs.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 透明页面，负责申请权限并把结果交给 PermissionResultCallback
 */
public class PermissionRequestActivity extends Activity {

    private static final String EXTRA_PERMISSIONS = "extra_permissions";
    private static final String EXTRA_CALLBACK = "extra_callback";
    private static final String STATE_RESULT = "state_result";
    private static final int REQUEST_CODE = 1;

    private String[] permissions;
    private PermissionResultCallback callback;
    private boolean resultDelivered = false;
    // 正在显示的拒绝提示所对应的结果，页面重建时据此重新显示
    private HashMap<String, Integer> shownResult;

    public static void start(Context context, String[] permissions, PermissionResultCallback callback) {
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        Bundle extras = new Bundle();
        extras.putStringArray(EXTRA_PERMISSIONS, permissions);
        extras.putBinder(EXTRA_CALLBACK, callback == null ? null : callback.asBinder());
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        permissions = extras.getStringArray(EXTRA_PERMISSIONS);
        callback = PermissionResultCallback.Stub.asInterface(extras.getBinder(EXTRA_CALLBACK));
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            requestPermissions(permissions, REQUEST_CODE);
            PermissionHelper.setRequestedFlag();
        } else if (savedInstanceState.getSerializable(STATE_RESULT) != null) {
            showResultDialog((Map<String, Integer>) savedInstanceState.getSerializable(STATE_RESULT));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_RESULT, shownResult);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        final Map<String, Integer> result = new HashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                result.put(permissions[i], PermissionHelper.GRANTED);
            } else if (shouldShowRequestPermissionRationale(permissions[i])) {
                result.put(permissions[i], PermissionHelper.DENIED);
            } else {
                result.put(permissions[i], PermissionHelper.DENIED_FOREVER);
            }
        }
        if (PermissionHelper.hasNotGranted(result)) {
            showResultDialog(result);
        } else {
            deliverResult(result);
        }
    }

    /**
     * 有权限被拒绝时提示：确定 重新申请（勾选了不再提示则去设置页），取消 直接返回结果
     */
    private void showResultDialog(final Map<String, Integer> result) {
        shownResult = new HashMap<>(result);
        PermissionDialogInfo info = PermissionHelper.buildResultInfo(this, result);
        new AlertDialog.Builder(this)
                .setMessage(info.message)
                .setCancelable(false)
                .setPositiveButton(info.positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PermissionHelper.hasPermanentlyDenied(result)) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            deliverResult(result);
                        } else {
                            shownResult = null;
                            requestPermissions(permissions, REQUEST_CODE);
                        }
                    }
                })
                .setNegativeButton(info.negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliverResult(result);
                    }
                })
                .show();
    }

    private void deliverResult(Map<String, Integer> result) {
        if (!resultDelivered) {
            resultDelivered = true;
            if (callback != null) {
                callback.onPermissionResult(result);
            }
        }
        finish();
    }
}
