package com.ralrevex.m4w.core.utils;

import android.content.Context;

import java.util.Locale;

/**
 * The language and country that the app's resources are shown in, as the backend takes them
 * ("locale" and "region" options).
 */
public class LanguageUtil {

    public static String getLanguage(Context context) {
        return getLocale(context).getLanguage();
    }

    public static String getCountry(Context context) {
        return getLocale(context).getCountry();
    }

    private static Locale getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale != null ? locale : Locale.getDefault();
    }
}
