package com.mivanix.common;

/**
 * Automatically generated class
 * with constants that describe the build configuration.
 */
public final class BuildConfig {
    /** Application ID. */
    @Deprecated
    public static final String APPLICATION_ID = "com.mivanix.common";
    /** Application build type. */
    public static final String BUILD_TYPE = "release";
    /** Whether or not this is a DEBUG build. */
    public static final boolean DEBUG = false;
    /**
     * Flavor of the application. */
    public static final String FLAVOR = "";
    /**
     * Version code of the build.
     */
    public static final int VERSION_CODE = -1;
    /** Version name of the build.
     */
    public static final String VERSION_NAME = "";
    /** The library package name. */
    public static final String LIBRARY_PACKAGE_NAME = "com.mivanix.common";
    /**
     * Default proxy address.
     */
    public static final String DEFAULT_PROXY = "http://10.0.2.2:8888";
    /**
     * Value to use for the UseProxy configuration.
     */
    public static final Boolean DEFAULT_USE_PROXY = false;
}
