/*
 * Stores the chosen language in preferences and the country in HorizonConfig, and applies the pair
 * to the context through LocaleUpdater. getLocale treats the pair as set only when both parts are
 * non-empty.
 */
package com.ralrevex.orionandroid.ui.lang;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.Nullable;

import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.m4w.core.utils.LocaleUpdater;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

public class ResourcesLanguageImpl implements ResourcesLanguage {

    private final Context context;
    private final HorizonConfig horizonConfig;

    public ResourcesLanguageImpl(final Context context) {
        this.context = context;
        this.horizonConfig = HorizonConfig.getInstance();
    }

    private void saveLanguage(String language, String country) {
        PreferenceHelper.set("selected_language", language);
        horizonConfig.setCountryCode(country);
    }

    @Override
    public void clear() {
        Pair<String, String> locale = getLocale();
        // Only the language is blanked and the stored country is kept. Because the language is now
        // empty, getLocale returns null afterwards.
        saveLanguage("", locale != null ? locale.second : "");
    }

    @Nullable
    @Override
    public Pair<String, String> getLocale() {
        String language = PreferenceHelper.getString("selected_language", "");
        String country = horizonConfig.getCountryCode();
        // Returns null if either part is empty. For example, language "en" with an empty country
        // gives null.
        return !language.isEmpty() && !country.isEmpty() ? new Pair<>(language, country) : null;
    }

    @Override
    public boolean restoreSavedLanguage() {
        Pair<String, String> locale = getLocale();
        if (locale != null) {
            // Re-applies the stored pair to the context and saves it again. It returns false
            // without changes when nothing complete is stored.
            setLocale(locale.first, locale.second);
            return true;
        }
        return false;
    }

    @Override
    public void setLocale(String language, String country) {
        // Applies the locale to the context first, then persists both parts.
        LocaleUpdater.setLocale(context, language, country);
        saveLanguage(language, country);
    }
}
