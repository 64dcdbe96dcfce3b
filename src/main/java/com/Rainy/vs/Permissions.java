/*
 * Declares one custom permission name string inside a nested holder class.
 */
package com.Rainy.vs;

public final class Permissions {

    public static final class SafeAccessPermission {
        public static final String SAFE_ACCESS_PERMISSION = "com.Rainy.vs.permission.SAFE_ACCESS";
    }


}
