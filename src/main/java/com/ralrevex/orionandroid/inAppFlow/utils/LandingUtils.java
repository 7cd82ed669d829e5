/*
 * Stores and reads, per country, whether the landing step has been completed, as boolean
 * preferences keyed by country. Only DE and CH are tracked, so any other country always reads
 * false and writing for it does nothing.
 */
package com.ralrevex.orionandroid.inAppFlow.utils;

import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

public final class LandingUtils {
    public static boolean isLandingCompleted(String country) {
        // Matching is case-sensitive, so "de" reads false. A null country throws
        // NullPointerException, because a switch on a null String does.
        switch (country) {
            case "DE":
                return PreferenceHelper.getBoolean("LANDING_COMPLETED_DE", false);
            case "CH":
                return PreferenceHelper.getBoolean("LANDING_COMPLETED_CH", false);
            default:
                return false;
        }
    }

    public static boolean isLandingCompletedForCurrentCountry() {
        return isLandingCompleted(HorizonConfig.getInstance().getCountryCode());
    }

    /**
     * For countries other than DE and CH nothing is stored, so isLandingCompleted keeps returning
     * false for them.
     */
    public static void setLandingCompleted() {
        switch (HorizonConfig.getInstance().getCountryCode()) {
            case "DE":
                PreferenceHelper.set("LANDING_COMPLETED_DE", true);
                break;
            case "CH":
                PreferenceHelper.set("LANDING_COMPLETED_CH", true);
                break;
        }
    }
}
