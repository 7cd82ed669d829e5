/*
 * Reads the brand from the registered HorizonConfig instance and the version from the
 * PackageManager entry of the running package. The feature switches need no input, and each of
 * them returns true in this build.
 */
package com.ralrevex.orionandroid.horizonconfig.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

/**
 * What this build of the app offers (its brand and the features built in) and its installed version.
 */
public final class VersionUtils {

    /**
     * Compared with equalsIgnoreCase against getBrand(), so the case of the flavor doesn't matter
     * and a null brand gives false.
     */
    static final String BRAND_VIRGIN_UK = "virgin_uk";
    static final String BRAND_TMOBILE = "tmobile";

    private VersionUtils() {
    }

    public static boolean isVirginUK() {
        return BRAND_VIRGIN_UK.equalsIgnoreCase(HorizonConfig.getInstance().getBrand());
    }

    public static boolean isTmobile() {
        return BRAND_TMOBILE.equalsIgnoreCase(HorizonConfig.getInstance().getBrand());
    }

    public static boolean isBackOfficeEnabled() {
        return true;
    }

    public static boolean isOfflineViewingEnabled() {
        return true;
    }

    public static boolean isVoiceSearchEnabled() {
        return true;
    }

    public static boolean isChromeCastEnabled() {
        return true;
    }

    public static boolean isOutageCheckEnabled() {
        return true;
    }

    public static boolean isRecommendationEnabled() {
        return true;
    }

    public static boolean isRecommendationsOptedInEnabled() {
        return true;
    }

    public static boolean isSkoOptedInEnabled() {
        return true;
    }

    /**
     * The installed versionName, or an empty string when the package is unknown.
     */
    public static String getCurrentVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A package without a versionName also gives an empty string, so callers can concatenate
        // the result without a null check.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The installed versionCode, or 0 when the package is unknown.
     */
    @SuppressWarnings("deprecation")
    public static int getCurrentVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the bare PackageInfo, which already carries versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Both getters turn this null into their defaults, an empty name or a code of 0.
            return null;
        }
    }
}
