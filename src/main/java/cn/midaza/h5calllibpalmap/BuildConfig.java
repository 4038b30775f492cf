package cn.midaza.h5calllibpalmap;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.midaza.h5calllibpalmap";
  @Deprecated
  public static final String PACKAGE_NAME = "cn.midaza.h5calllibpalmap";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.2";
}
