/*
 * Contract for reading, restoring, applying and clearing the stored language and country pair.
 */
package com.ralrevex.orionandroid.ui.lang;

import android.util.Pair;

import androidx.annotation.Nullable;

public interface ResourcesLanguage {

    @Nullable
    Pair<String, String> getLocale();

    boolean restoreSavedLanguage();

    void setLocale(String language, String country);

    void clear();
}
