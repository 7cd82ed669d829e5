package com.ralrevex.m4w.player;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralrevex.m4w.player";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vtr";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
