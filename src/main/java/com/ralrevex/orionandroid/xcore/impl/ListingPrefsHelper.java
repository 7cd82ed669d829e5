/*
 * Static helpers that keep long values by key in the private listingsPrefs SharedPreferences file,
 * which is looked up through ContextHolder on each call. clear and set write with commit, which
 * writes synchronously on the calling thread.
 */
package com.ralrevex.orionandroid.xcore.impl;

import android.content.Context;
import android.content.SharedPreferences;

import by.istin.android.xcore.ContextHolder;

public class ListingPrefsHelper {

    private static final String SETTINGS = "listingsPrefs";

    public static void clear() {
        SharedPreferences.Editor preferences = editor();
        preferences.clear();
        preferences.commit();
    }

    public static SharedPreferences.Editor editor() {
        return ContextHolder.get().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit();
    }

    public static void set(String key, long value) {
        SharedPreferences.Editor preferences = editor();
        preferences.putLong(key, value);
        preferences.commit();
    }

    public static long getLong(String key, long defaultValue) {
        return ContextHolder.get().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }
}
