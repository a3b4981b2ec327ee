package com.ixdebex.FIMyIxdebexProdIOS;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixdebex.FIMyIxdebexProdIOS";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.12.5";
  public static final int VERSION_CODE = 6120500;
}
