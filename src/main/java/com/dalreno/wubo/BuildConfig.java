package com.dalreno.wubo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalreno.wubo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "c360";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "2.2.3";
  public static final boolean LOG_DEBUG = false;
}
