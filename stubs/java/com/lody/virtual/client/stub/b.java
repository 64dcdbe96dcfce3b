// Stand-in for VirtualApp's StubManifest (com.lody.virtual.client.stub.b, obfuscated; not served by any registry here).
package com.lody.virtual.client.stub;

public class b {
    /** package name of the 32-bit add-on (see ProcessInfo) */
    public static final String b = "com.Rainy.vs.addon.arm32";
}
