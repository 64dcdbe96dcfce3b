package com.Rainy.vs.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import app.ad.ErrorLogger;

/**
 * 存储空间大小
 */
public class StorageUtils {

    /**
     * 路径所在分区的可用大小（字节），路径不存在或读取失败时为 0
     */
    public static long getAvailableSize(String path) {
        if (path == null || !new File(path).exists()) {
            return 0L;
        }
        try {
            StatFs statFs = new StatFs(path);
            return statFs.getAvailableBytes();
        } catch (Exception e) {
            ErrorLogger.logException(e);
            return 0L;
        }
    }

    /**
     * 内部存储（data 分区）的总大小（字节）
     */
    public static long getTotalSize() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            return statFs.getTotalBytes();
        } catch (Exception e) {
            ErrorLogger.logException(e);
            return 0L;
        }
    }
}
