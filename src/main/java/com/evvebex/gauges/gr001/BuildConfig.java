package com.evvebex.gauges.gr001;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    @Deprecated
    public static final String APPLICATION_ID = "com.evvebex.gauges.gr001";
    public static final String LIBRARY_PACKAGE_NAME = "com.evvebex.gauges.gr001";
    public static final String BUILD_TYPE = "release";
    public static final boolean PAID = true;
    public static final String FLAVOR = "paid";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
