package com.dj.health;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dj.health";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jyfy_patient_release";
  public static final int VERSION_CODE = 152;
  public static final String VERSION_NAME = "1.5.2";
}
