package com.valvitor.ibrowsermobile.genf;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.valvitor.ibrowsermobile.genf";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2.7.12.8";
    public static final int VERSION_CODE = 16846;
}
