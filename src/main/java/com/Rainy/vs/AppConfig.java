/*
 * Compile-time constants describing this build: debug switch, application id, build type, flavor,
 * version code and name, and a public key.
 */
package com.Rainy.vs;

/**
 * Build configuration for this project.
 */
public final class AppConfig {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.Rainy.vs";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "multspace";

    public static final int VERSION_CODE = 43;

    public static final String VERSION_NAME = "2.0.6";

    public static final String PUBLIC_KEY = "YOUR_PUBLIC_KEY";

 }
