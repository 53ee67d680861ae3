package com.jalvera.siruiswift;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalvera.siruiswift";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "siruiservice";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "4.720";
}
