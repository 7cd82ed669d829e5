/*
 * Turns a JSON array of audio track objects into one comma-joined string of the "lang" values
 * whose "audioPurpose" equals the purpose given at construction. The string is stored in the
 * content values under the field key.
 */
package com.ralrevex.orionandroid.dbentities.listing.converter;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import by.istin.android.xcore.annotations.converter.gson.GsonConverter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

public class ListingAudioConverter extends GsonConverter {

    /**
     * Each array item's "audioPurpose" must equal this value for its "lang" to be kept.
     */
    private final String audioPurpose;

    public ListingAudioConverter(@NonNull String pAudioPurpose) {
        audioPurpose = pAudioPurpose;
    }

    @Override
    public void convert(final ContentValues contentValues, final String key, final Object source, final Meta meta) {
        JsonElement jsonElement = meta.getJsonElement();
        Collection<String> audioPurposes = new ArrayList<>();
        // A null or non-array element writes nothing, so the key stays absent; an array with no
        // matching items still reaches the put, with an empty collection.
        if (!jsonElement.isJsonNull() && jsonElement.isJsonArray()) {
            final JsonArray jsonArray = jsonElement.getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                final JsonElement audioElement = jsonArray.get(i);
                // Null and non-object items, such as bare strings, are skipped rather than passed
                // to getAsJsonObject.
                if(audioElement.isJsonNull() || !audioElement.isJsonObject()) {
                    continue;
                }
                final JsonObject asJsonObject = audioElement.getAsJsonObject();
                JsonElement audioPurposeElement = asJsonObject.get("audioPurpose");
                if (audioPurposeElement != null && !audioPurposeElement.isJsonNull()) {
                    String audioPurpose = audioPurposeElement.getAsString();
                    // The local variable shadows the field, so the field is reached through this.
                    // With purpose "main", items {audioPurpose:"main",lang:"en"} and
                    // {audioPurpose:"audioDescription",lang:"de"} keep only "en".
                    if (this.audioPurpose.equals(audioPurpose)) {
                        JsonElement lang = asJsonObject.get("lang");
                        if (lang != null && !lang.isJsonNull()) {
                            audioPurposes.add(lang.getAsString());
                        }
                    }
                }
            }
            contentValues.put(key, StringUtil.mapJoin(",", audioPurposes, true));
        }
    }
}
