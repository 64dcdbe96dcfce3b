// Stand-in for VirtualApp's PackageSetting (com.lody.virtual.server.pm; not served by any registry here):
// the record VirtualCore keeps of a cloned package.
package com.lody.virtual.server.pm;

public class PackageSetting {
    /** the clone runs on its own copy of the APK */
    public static final int MODE_COPY_APK = 0;
    /** the clone runs on the host's installed APK */
    public static final int MODE_USE_OUTSIDE_APK = 1;

    public String packageName;

    /** appMode: MODE_COPY_APK or MODE_USE_OUTSIDE_APK */
    public int j;
}
