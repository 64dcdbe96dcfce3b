/*
 * Reads the CPU name through a native method in the cpuinfo_x86 library, and caches both the raw
 * text and a shortened form in static fields.
 */
package com.Rainy.vs.util;

import android.text.TextUtils;

import app.ad.Logger;

/**
 * cpu信息获取类
 */
public class CpuInfo {
    private static final String LOG_TAG = "cpuinfo";
    private static String rawCpuName;
    private static String cpuName;

    /**
     * The cleanup runs on the first call that finds a raw name. For example, "Intel(R) Xeon(TM)
     * CPU @ 2.80GHz" becomes "Intel Xeon(TM) CPU @ 2.80GHz", then "Intel Xeon @ 2.80GHz", then
     * "Intel Xeon". Each replaceFirst changes only its first match.
     */
    public static String getCpuName() {
        if (TextUtils.isEmpty(cpuName)) {
            cpuName = getRawCpuName();
            if (!TextUtils.isEmpty(cpuName)) {
                cpuName = cpuName.replaceFirst("\\s*\\(R\\)\\s*", " ");
                cpuName = cpuName.replaceFirst("\\s*\\(TM\\)\\s*CPU\\s*", " ");
                cpuName = cpuName.replaceFirst("\\s*@.*$", "");
            }
        }
        return cpuName;
    }

    public static String getRawCpuName() {
        // A failed read is cached as "", which also counts as empty, so every later call retries
        // loading the library. Any Throwable, such as an UnsatisfiedLinkError, is logged and
        // swallowed.
        if (TextUtils.isEmpty(rawCpuName)) {
            try {
                System.loadLibrary("cpuinfo_x86");

                rawCpuName = getIntelCpuName();
            } catch (Throwable e) {
                Logger.debug(LOG_TAG, e);
            }
            if (!TextUtils.isEmpty(rawCpuName)) {
                rawCpuName = rawCpuName.trim();
            } else {
                rawCpuName = "";
            }
        }
        return rawCpuName;
    }

    private static native String getIntelCpuName();
}
