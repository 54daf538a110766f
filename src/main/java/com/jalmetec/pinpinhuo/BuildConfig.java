package com.jalmetec.pinpinhuo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jalmetec.pinpinhuo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.6.9";
  // Fields from build type: release
  public static final boolean IS_DEBUG = false;
  public static final String SERVICE_URL = "https://www.app-service.example";
}
