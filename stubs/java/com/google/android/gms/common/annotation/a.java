// Stand-in for Google Play services' KeepForSdk annotation (com.google.android.gms.common.annotation.a, obfuscated;
// not served by any registry here): a marker only.
package com.google.android.gms.common.annotation;

public @interface a {
}
