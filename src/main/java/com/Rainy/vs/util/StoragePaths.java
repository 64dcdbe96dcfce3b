package com.Rainy.vs.util;

import android.os.Environment;

import com.Rainy.vs.base.DeviceRegion;

import java.io.File;

/**
 * 外部存储上的应用目录
 */
public class StoragePaths {
    /**
     * 外部存储根目录
     */
    public static final String EXTERNAL_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * 下载的 apk 存放目录
     */
    public static final String EXTERNAL_APK_DIR = EXTERNAL_ROOT + File.separator
            + DeviceRegion.StorageDirs.DIR_ROOT + File.separator + "apk";
}
