package com.ralrevex.m4w.core.utils;

/**
 * Development switches that force m4w features on whatever the user's state. All are off in the
 * app; a development build turns them on here.
 */
public class EnableFeatureForceUtil {

    private static final boolean FORCE_ENABLE_OPT_IN = false;
    private static final boolean FORCE_SHOW_ONBOARDING = false;

    /**
     * @return true to show the opt-in step even when the user already answered it
     */
    public static boolean isForceEnableOptIn() {
        return FORCE_ENABLE_OPT_IN;
    }

    /**
     * @return true to show the onboarding even when the user has favourite channels
     */
    public static boolean isForceShowOnboarding() {
        return FORCE_SHOW_ONBOARDING;
    }
}
