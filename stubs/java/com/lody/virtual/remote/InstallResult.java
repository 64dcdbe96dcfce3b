// Stand-in for VirtualApp's InstallResult (com.lody.virtual.remote; not served by any registry here).
package com.lody.virtual.remote;

public class InstallResult {
    /** isSuccess */
    public boolean a;

    public String packageName;
}
