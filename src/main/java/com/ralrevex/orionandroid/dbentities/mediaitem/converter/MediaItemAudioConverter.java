/*
 * Turns a JSON array of media versions into one comma-joined column of audio languages for a
 * single audio purpose. convert picks the first version object whose assetType equals the
 * configured video asset type, or whose assetTypes list contains it when assetType is missing or
 * empty. It then hands that version's audioTracks to collectLanguages. Only that one version is
 * read, and if no version matches, the key is not written at all.
 */
package com.ralrevex.orionandroid.dbentities.mediaitem.converter;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import by.istin.android.xcore.annotations.converter.gson.GsonConverter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

import java.util.ArrayList;
import java.util.Collection;

public class MediaItemAudioConverter extends GsonConverter {

    /**
     * Read once when the converter is built. The transformers each hold one shared static
     * instance, so a later change in HorizonConfig is not seen by them.
     */
    private final String videoAssetType = HorizonConfig.getInstance().getVideoAssetType().getValue();
    /**
     * Compared case-sensitively with each track's audioPurpose, so a track counts only on an exact
     * match.
     */
    private final String audioPurpose;

    public MediaItemAudioConverter(@NonNull String aAudioPurpose) {
        audioPurpose = aAudioPurpose;
    }

    /**
     * Appends to aLanguages, in track order and with repeats kept, the lang of each object track
     * whose audioPurpose equals audioPurpose. Non-object entries and tracks missing either field
     * are skipped. For purpose main and tracks
     * [{audioPurpose:main,lang:en},{audioPurpose:audioDescription,lang:nl},{audioPurpose:main,lang:de}],
     * the list gets en then de.
     */
    private void collectLanguages(JsonArray aTracks, Collection<String> aLanguages) {
        if (aTracks == null) {
            return;
        }
        for (int i = 0; i < aTracks.size(); i++) {
            JsonElement jsonElement = aTracks.get(i);
            if (jsonElement.isJsonNull() || !jsonElement.isJsonObject()) {
                continue;
            }
            JsonObject object = jsonElement.getAsJsonObject();
            JsonElement audioPurposeJson = object.get("audioPurpose");
            if (audioPurposeJson == null || audioPurposeJson.isJsonNull()) {
                continue;
            }
            String audioPurposeValue = audioPurposeJson.getAsString();
            if (!audioPurpose.equals(audioPurposeValue)) {
                continue;
            }
            JsonElement langJson = object.get("lang");
            if (langJson == null || langJson.isJsonNull()) {
                continue;
            }
            String aLang = langJson.getAsString();
            aLanguages.add(aLang);
        }
    }

    @Override
    public void convert(ContentValues parent, String key, Object aValue, Meta aMeta) {
        JsonElement root = aMeta.getJsonElement();
        ArrayList<String> aLanguages = new ArrayList<>();
        // A null or non-array root leaves parent untouched.
        if (root.isJsonNull() || !root.isJsonArray()) {
            return;
        }
        JsonArray rootArray = root.getAsJsonArray();
        for (int pos = 0; pos < rootArray.size(); pos++) {
            JsonElement item = rootArray.get(pos);
            if (item.isJsonNull() || !item.isJsonObject()) {
                continue;
            }

            JsonObject versionObject = item.getAsJsonObject();
            JsonPrimitive assetType = versionObject.getAsJsonPrimitive("assetType");
            // A matching version ends the scan, and later versions are never looked at. Its
            // languages are written even when audioTracks is absent and the list stays empty.
            if (assetType != null && assetType.getAsString() != null && videoAssetType.equals(assetType.getAsString())) {
                JsonArray audioTracks = versionObject.getAsJsonArray("audioTracks");
                collectLanguages(audioTracks, aLanguages);
                parent.put(key, StringUtil.mapJoin(",", aLanguages, true));
                return;
            }
            // without a single asset type, fall back to the list of asset types
            if (assetType != null && !StringUtil.isEmpty(assetType.getAsString())) {
                // A non-empty assetType that differs rules this version out without checking
                // assetTypes.
                continue;
            }
            JsonArray assetTypes = versionObject.getAsJsonArray("assetTypes");
            if (assetTypes == null) {
                continue;
            }
            // Non-primitive entries are ignored. The first entry equal to the configured type
            // selects this version just as a matching single assetType would.
            for (JsonElement assetElement : assetTypes) {
                if (assetElement.isJsonNull() || !assetElement.isJsonPrimitive()) {
                    continue;
                }
                String assetByte = assetElement.getAsString();
                if (StringUtil.isEquals(videoAssetType, assetByte)) {
                    JsonArray audioTracks = versionObject.getAsJsonArray("audioTracks");
                    collectLanguages(audioTracks, aLanguages);
                    parent.put(key, StringUtil.mapJoin(",", aLanguages, true));
                    return;
                }
            }
        }
    }
}
