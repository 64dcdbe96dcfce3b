/*
 * Pairs an Android component name with an integer type code; the three constants name the type
 * values, and the source-only EntryType annotation marks the constructor argument that takes them.
 */
package app.ad;

import android.content.ComponentName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AutoStartEntry {
    public static final int TYPE_AUTOSTART = 1;
    public static final int TYPE_PERMISSION = 2;
    public static final int TYPE_SECURITY = 3;

    public AutoStartEntry(ComponentName comp, @EntryType int type) {
        component = comp;
        this.type = type;
    }

    /**
     * Leaves component null and type 0, which matches none of the type constants.
     */
    public AutoStartEntry() {

    }

    /**
     * 入口类型
     *
     */
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface EntryType {
    }
    public ComponentName component;

    public int type;
}
