/*
 * Persists one long state per page id in the private "coachmarks" shared preferences file. Keys
 * are the fixed prefix followed by the page id, and a missing key reads as 0.
 */
package com.ralrevex.horizon.ui.coachmark;

import android.content.Context;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.preference.Preferences;

/**
 * An implementation of a {@link CoachmarkStorage} that uses {@link SharedPreferences} to save/restore state.
 */
public class CoachmarkStateStorage implements CoachmarkStorage {
    private static final String KEY_COACHMARK_SHOWN = "Coachmark shown at page: ";
    /**
     * One static instance is shared by all storages and created at class load from ContextHolder,
     * so the context holder has to be set before this class is first touched.
     */
    private static Preferences preferences = Preferences.Impl.newInstance(ContextHolder.get().getSharedPreferences("coachmarks", Context.MODE_PRIVATE));

    private final String keyPrefix;

    static {
        preferences.initAsync();
    }

    public CoachmarkStateStorage() {
        this.keyPrefix = KEY_COACHMARK_SHOWN;
    }

    private static String prefixedKey(final String pageId) {
        // E.g. page id "player" gives the key "Coachmark shown at page: player".
        return KEY_COACHMARK_SHOWN + pageId;
    }

    @Override
    public void clearStorage() {
        // Clears the entire coachmarks file, removing the state of every page, not just one.
        preferences.clearAsync();
    }

    @Override
    public long restoreFromStorage(final String pageId) {
        return preferences.getLong(prefixedKey(pageId), 0L);
    }

    @Override
    public void saveToStorage(final String pageId, final long state) {
        preferences.set(prefixedKey(pageId), state);
    }
}
