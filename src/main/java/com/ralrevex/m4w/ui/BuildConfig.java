package com.ralrevex.m4w.ui;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ralrevex.m4w.ui";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vtr";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
