package com.nordaza.kutingshuo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.nordaza.kutingshuo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kutingshuo";
  public static final int VERSION_CODE = 2020400;
  public static final String VERSION_NAME = "2.2.4";
  // Fields from build type: release
  public static final boolean LOG_DEBUG = false;
}
