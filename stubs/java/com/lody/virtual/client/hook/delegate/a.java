// Stand-in for VirtualApp's activity fixer (com.lody.virtual.client.hook.delegate.a, obfuscated; not served by any
// registry here): called before Activity.onCreate; makes the intent's extras (e.g. a shortcut's nested Intent)
// readable with the activity's class loader.
package com.lody.virtual.client.hook.delegate;

import android.app.Activity;

public class a {
    public static void a(Activity activity) {
        activity.getIntent().setExtrasClassLoader(activity.getClassLoader());
    }
}
