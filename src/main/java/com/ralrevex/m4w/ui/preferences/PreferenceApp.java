/*
 * Static accessors that keep the layout API, country, language and username in the shared
 * preference store under fixed keys. Every read and write goes through PreferenceHelper, so
 * PreferenceHelper.init must have run first.
 */
package com.ralrevex.m4w.ui.preferences;

public final class PreferenceApp {

    private static final String APPLICATION_LAYOUT_API = "pref_layout_api_string";
    private static final String PREF_PREVIOUS_COUNTRY = "PREF_PREVIOUS_COUNTRY";
    private static final String PREF_PREVIOUS_LANGUAGE = "PREF_PREVIOUS_LANGUAGE";
    private static final String PREF_PREVIOUS_USERNAME = "PREF_PREVIOUS_USERNAME";

    /**
     * Each getter defaults to null when its key was never written.
     */
    public static String getLayoutApi() {
        return PreferenceHelper.getString(APPLICATION_LAYOUT_API, null);
    }

    /**
     * Reads what setSelectedCountry wrote, because both use the same key; the language getter and
     * setter pair up the same way.
     */
    public static String getPreviousCountry() {
        return PreferenceHelper.getString(PREF_PREVIOUS_COUNTRY, null);
    }

    public static String getPreviousLanguage() {
        return PreferenceHelper.getString(PREF_PREVIOUS_LANGUAGE, null);
    }

    public static String getUsername() {
        return PreferenceHelper.getString(PREF_PREVIOUS_USERNAME, null);
    }

    public static void setLayoutApi(String api) {
        PreferenceHelper.set(APPLICATION_LAYOUT_API, api);
    }

    public static void setSelectedCountry(String country) {
        PreferenceHelper.set(PREF_PREVIOUS_COUNTRY, country);
    }

    public static void setSelectedLanguage(String lang) {
        PreferenceHelper.set(PREF_PREVIOUS_LANGUAGE, lang);
    }

    public static void setUsername(String username) {
        PreferenceHelper.set(PREF_PREVIOUS_USERNAME, username);
    }
}
