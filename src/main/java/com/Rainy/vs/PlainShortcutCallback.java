/*
 * Shortcut listener that passes the icon through unchanged and appends a plus sign to the shortcut
 * name, so "Chat" becomes "Chat+".
 */
package com.Rainy.vs;

import android.graphics.Bitmap;

import com.lody.virtual.client.core.VirtualCore;

class PlainShortcutCallback implements VirtualCore.OnEmitShortcutListener {

    PlainShortcutCallback() {
    }

    @Override
    public Bitmap getIcon(Bitmap icon) {
        return icon;
    }

    @Override
    public String getName(String name) {
        return name +"+";
    }
}
