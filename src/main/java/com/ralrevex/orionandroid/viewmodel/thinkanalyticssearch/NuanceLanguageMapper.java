package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch;

import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Turns the app's two-letter language and country codes into the speech recognizer's language
 * code, the three-letter language and country, e.g. "nl" and "NL" into "nld-NLD".
 */
public final class NuanceLanguageMapper {

    private static final String DEFAULT_LANGUAGE = "eng-USA";

    private NuanceLanguageMapper() {
    }

    public static String getNuanceLanguage(String countryCode, String language) {
        if (StringUtil.isEmpty(countryCode) || StringUtil.isEmpty(language)) {
            return DEFAULT_LANGUAGE;
        }
        Locale locale = new Locale(language.toLowerCase(Locale.ROOT), countryCode.toUpperCase(Locale.ROOT));
        try {
            return locale.getISO3Language() + "-" + locale.getISO3Country();
        } catch (MissingResourceException e) {
            return DEFAULT_LANGUAGE;
        }
    }
}
