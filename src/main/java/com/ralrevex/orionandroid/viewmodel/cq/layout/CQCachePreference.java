/*
 * Keeps one JSON-serialized CQ for each country and language pair in a private SharedPreferences
 * file named CQ. Reads turn the stored string back into a CQ, and writes serialize a CQ and
 * replace whatever was stored under the same pair.
 */
package com.ralrevex.orionandroid.viewmodel.cq.layout;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.model.cq.CQ;

public class CQCachePreference implements ICQCache {
    private final Context context;

    public CQCachePreference(Context context) {
        this.context = context;
    }

    @NonNull
    private SharedPreferences getPreferences() {
        // Only this app can read the file.
        return context.getSharedPreferences("CQ", Context.MODE_PRIVATE);
    }

    /**
     * Joins the two parts with an underscore, so country NL and language en map to the key NL_en.
     */
    @NonNull
    private static String createKey(@NonNull String countryCode, @NonNull String oespLanguage) {
        return countryCode + "_" + oespLanguage;
    }

    @Override
    public CQ getCQ(String countryCode, String oespLanguage) {
        final SharedPreferences sharedPreferences = getPreferences();
        final String key = createKey(countryCode, oespLanguage);
        // A missing key yields null, which getCQ passes on as a null CQ instead of throwing.
        final String rawData = sharedPreferences.getString(key, null);
        if (rawData != null) {
            return JsonHelper.stringToObject(CQ.class, rawData);
        }
        return null;
    }

    @Override
    public void insertOrReplace(@NonNull CQ cq, @NonNull String countryCode, @NonNull String oespLanguage) {
        final SharedPreferences.Editor editor = getPreferences().edit();
        final String key = createKey(countryCode, oespLanguage);
        final String rawData = JsonHelper.objectToJsonString(cq);
        editor.putString(key, rawData);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getCQ sees the new value, while a disk write failure is not reported here.
        editor.apply();
    }
}
