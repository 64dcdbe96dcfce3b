package com.Rainy.vs.util;

import android.graphics.Bitmap;

public class BitmapUtil {
    private static final int MAX_BYTES = 1024 * 1024;

    /**
     * 按比例缩小图片，直到占用内存小于 1M
     */
    public static Bitmap compress(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        long bytes = bitmap.getByteCount();
        while (bytes >= MAX_BYTES && width > 1 && height > 1) {
            width /= 2;
            height /= 2;
            bytes /= 4;
        }
        if (width == bitmap.getWidth()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
