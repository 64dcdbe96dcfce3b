/*
 * Blurs a bitmap with RenderScript's intrinsic Gaussian blur and returns a new bitmap, or null
 * when the device API is below 17 or any step throws.
 */
package com.Rainy.vs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import app.ad.Logger;

/**
 * 毛玻璃模糊
 */
public class BitmapBlurUtil {
    /**
     * A factor of 1 keeps the input size, so the scaled copy is a same-size copy rather than a
     * downscale.
     */
    private static final float DOWNSCALE_FACTOR = 1f;


    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {

        Bitmap blurBitmap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            RenderScript rs = null;
            try {
                Bitmap inBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * DOWNSCALE_FACTOR), Math.round(bitmap.getHeight() * DOWNSCALE_FACTOR), false);
                Bitmap outBitmap = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), inBitmap.getConfig());

                rs = RenderScript.create(context);
                // U8_4 expects four bytes per pixel, so inputs in other configs fail allocation
                // and end in the catch.
                ScriptIntrinsicBlur scriptBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                Allocation tmpIn = Allocation.createFromBitmap(rs, inBitmap);
                Allocation tmpOut = Allocation.createFromBitmap(rs, outBitmap);

                // ScriptIntrinsicBlur accepts radii above 0 up to 25; values outside that range
                // throw, giving null.
                scriptBlur.setRadius(radius);
                scriptBlur.setInput(tmpIn);
                scriptBlur.forEach(tmpOut);
                tmpOut.copyTo(outBitmap);
                blurBitmap = outBitmap;
            } catch (Throwable e) {
                // Failures are only logged, so callers must handle a null result.
                Logger.warn(e);
            } finally {
                // 连同脚本和 Allocation 一起释放
                if (rs != null) {
                    rs.destroy();
                }
            }
        }
        return blurBitmap;
    }
}
