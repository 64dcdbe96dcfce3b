/*
 * Classifies the running process into one of five static flags and maps the result to a tag
 * string. initProcessFlags must run first: it resolves the current process name by pid and then
 * sets exactly one flag per call. Until then every getter returns false, and getProcessName yields
 * the va tag. The code here only ever sets flags to true.
 */
package com.Rainy.vs.util;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessInfo {
    public static boolean mainProcess = false;
    public static boolean vaProcess = false;
    public static boolean serviceProcess = false;
    public static boolean arm32Addon = false;
    public static boolean arm64Addon = false;

    public ProcessInfo() {
    }

    private static final String MAIN_APP_TAG = "main_application";
    private static final String SERVICE_APP_TAG = "service_application";
    private static final String VA_APP_TAG = "va_application";
    private static final String BIT32_PLUGIN_TAG = "32bit_plugin_application";

    public static final String SERVICE_PROCESS_SUFFIX = ":service";

    public static void initProcessFlags(Context context) {
        String processName = getCurrentProcessName(context);

        // Addon packages are checked by package name before the process name is looked at, so any
        // process of an addon package counts as an addon, whatever its name.
        if (context.getPackageName().equals("com.Rainy.vs.addon.arm64")) {
            ProcessInfo.arm64Addon = true;
        }
        else if (context.getPackageName().equals("com.Rainy.vs.addon.arm32")) {
            ProcessInfo.arm32Addon = true;
        }
        else if (processName.equals(context.getPackageName())) {
            ProcessInfo.mainProcess = true;
        }
        else if (processName.contains(SERVICE_PROCESS_SUFFIX)) {
            ProcessInfo.serviceProcess = true;
        }
        else {
            ProcessInfo.vaProcess = true;
        }
    }

    private static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks up this pid among the running app processes; if there is no match, it throws
        // rather than returning null.
        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                processName = info.processName;
                break;
            }
        }
        if (processName == null) {
            throw new RuntimeException("processName = null");
        }
        return processName;
    }

    public static boolean isMainProcess() {
        return mainProcess;
    }

    public static boolean isServiceProcess() {
        return serviceProcess;
    }

    public static boolean isVaProcess() {
        return vaProcess;
    }

    public static boolean isArm32Addon() {
        return arm32Addon;
    }

    public static boolean isArm64Addon() {
        return arm64Addon;
    }

    public static String getProcessName() {
        if (isMainProcess()) {
            return MAIN_APP_TAG;
        }
        if (isServiceProcess()) {
            return SERVICE_APP_TAG;
        }
        // An arm64 addon has no tag of its own and falls through to the va tag.
        if (isArm32Addon()) {
            return BIT32_PLUGIN_TAG;
        }
        return VA_APP_TAG;
    }
}
