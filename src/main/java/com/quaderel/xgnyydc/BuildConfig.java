package com.quaderel.xgnyydc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quaderel.xgnyydc";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 107006;
  public static final String VERSION_NAME = "1.7.6";
  // Field from build type: release
  public static final String innerVersion = "10700600";
}
