package com.ralrevex.horizon.strings;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralrevex.horizon.strings";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vtr";
  public static final String VERSION_NAME = "1.0";
  public static final int VERSION_CODE = 1;
}
