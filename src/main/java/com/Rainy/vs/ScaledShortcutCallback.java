/*
 * Shortcut listener that appends a plus sign to names and routes large icons through BitmapUtil
 * compression.
 */
package com.Rainy.vs;

import android.graphics.Bitmap;

import com.Rainy.vs.util.BitmapUtil;
import com.lody.virtual.client.core.VirtualCore;

class ScaledShortcutCallback implements VirtualCore.OnEmitShortcutListener {

    ScaledShortcutCallback() {

    }

    /**
     * getByteCount measures pixel storage, so a 512x512 ARGB_8888 icon, exactly 1 MB, is
     * compressed.
     */
    @Override
    public Bitmap getIcon(Bitmap icon) {
        // icons of 1 MB or more are shrunk
        return icon.getByteCount() >= 1024 * 1024 ?
                BitmapUtil.compress(icon) : icon;
    }

    @Override
    public String getName(String name) {
        return name + "+";
    }
}
