package com.ralrevex.m4w.ui.configure;

import com.j256.ormlite.table.TableUtils;
import com.ralrevex.m4w.core.managers.DBManager;
import com.ralrevex.m4w.core.models.Category;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Playlist;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.ui.preferences.PreferenceApp;

import java.sql.SQLException;

/**
 * Keeps the stored content in step with the chosen country and language: the cached models belong
 * to one region and locale, so a change of either empties them.
 */
public class DatabaseController {

    private static final Class<?>[] CACHED_TABLES = {Channel.class, Video.class, Category.class, Playlist.class};

    /**
     * Runs on a worker thread after authentication. The platform does not change the stored data.
     */
    public void onCountryAndLanguageSelected(String country, String language, String platform) {
        boolean changed = !equal(country, PreferenceApp.getPreviousCountry())
                || !equal(language, PreferenceApp.getPreviousLanguage());
        DBManager.DatabaseHelper helper = DBManager.getHelper();
        if (changed && helper != null) {
            try {
                for (Class<?> table : CACHED_TABLES) {
                    TableUtils.clearTable(helper.getConnectionSource(), table);
                }
            } catch (SQLException e) {
                throw new IllegalStateException("m4w cache not cleared", e);
            }
        }
        PreferenceApp.setSelectedCountry(country);
        PreferenceApp.setSelectedLanguage(language);
    }

    private static boolean equal(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
