package com.ralrevex.orionandroid;

/**
 * The app's build values (in the form of a generated BuildConfig): the release build of the "vtr"
 * flavour, with the in-app flow of both countries on and the test hosts (overlaper) off.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "vtr";
  public static final String BUILD_VERSION = "1.0";
  public static final boolean USE_OVERLAPER = false;
  public static final boolean IS_IAF_CH_ENABLED = true;
  public static final boolean IS_IAF_DE_ENABLED = true;
}
