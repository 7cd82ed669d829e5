/*
 * Builds the list of languages offered for the country in the backend config.
 * loadSupportedLangList reads a per-country string-array resource of language ids, and
 * getSupportedLanguagesList pairs each id with the string resource of the same name.
 */
package com.ralrevex.m4w.ui.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.network.IAppModule;
import com.ralrevex.m4w.ui.fragments.grid.model.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class LocaleHelper {

    /**
     * Fetched once when the class loads, so the core singleton must be ready before this class is
     * first used.
     */
    private static final IAppModule appModule = M4WBaseCore.getInstance().getAppModule();

    private LocaleHelper() {

    }

    public static List<Language> getSupportedLanguagesList(Context context) {
        List<String> languagesId = loadSupportedLangList(context);
        // Returns null, not an empty list, when the country has no languages.
        if (languagesId.isEmpty()) {
            return null;
        }
        List<Language> languages = new ArrayList<>();
        for (int i = 0; i < languagesId.size(); i++) {
            String idId = languagesId.get(i);
            // getIdentifier returns 0 for an id with no matching string resource, and that
            // language then gets an empty translation.
            int id = context.getResources().getIdentifier(idId, "string", context.getPackageName());
            String translation = id == 0 ? "" : context.getResources().getString(id);
            languages.add(new Language(idId, translation));
        }
        return languages;
    }

    /**
     * Loads supported languages for concrete country
     *
     * @return supported language list related to the application's country  or empty list
     */
    @NonNull
    public static List<String> loadSupportedLangList(Context context) {
        List<String> languageList = new LinkedList<>();
        try {
            Resources resources = context.getResources();
            String country = appModule.getBackendConfig().getCountry();
            // The array name is the prefix plus the country code. When no such array exists,
            // getStringArray throws NotFoundException, which is caught, so the result is an empty
            // list.
            int resourceName = context.getResources().getIdentifier("SUPPORTED_LANGUAGES_" + country, "array", context.getPackageName());
            String[] rawListItems = resources.getStringArray(resourceName);
            if (rawListItems.length > 0) {
                languageList.addAll(Arrays.asList(rawListItems));
            }
        } catch (Resources.NotFoundException notFoundException) {
            // no language list for this country
        }
        return languageList;
    }


}
