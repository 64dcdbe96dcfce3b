// Stand-in for VirtualApp's GmsSupport lists (com.lody.virtual.c, obfuscated; not served by any registry here):
// Google apps (a) and Google services (b), kept out of the clone list.
package com.lody.virtual;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class c {
    public static final Set<String> a = new HashSet<>(Arrays.asList(
            "com.android.vending",
            "com.google.android.play.games",
            "com.google.android.wearable.app",
            "com.google.android.wearable.app.cn"
    ));

    public static final Set<String> b = new HashSet<>(Arrays.asList(
            "com.google.android.gsf",
            "com.google.android.gms",
            "com.google.android.gsf.login",
            "com.google.android.backuptransport",
            "com.google.android.backup",
            "com.google.android.configupdater",
            "com.google.android.syncadapters.contacts",
            "com.google.android.feedback",
            "com.google.android.onetimeinitializer",
            "com.google.android.partnersetup",
            "com.google.android.setupwizard",
            "com.google.android.syncadapters.calendar"
    ));
}
