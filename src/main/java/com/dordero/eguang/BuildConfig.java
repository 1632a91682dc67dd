package com.dordero.eguang;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.dordero.eguang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shengchan";
  public static final int VERSION_CODE = 2025092501;
  public static final String VERSION_NAME = "2.11.0";
}
