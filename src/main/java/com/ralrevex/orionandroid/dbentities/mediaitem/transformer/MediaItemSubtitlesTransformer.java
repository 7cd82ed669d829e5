/*
 * Fills a column with the subtitle languages of the video version found in a JSON array of
 * versions. The anonymous converter picks the first version object whose assetType equals the
 * configured video asset type, or whose assetTypes list contains it when assetType is missing or
 * empty. appendSubtitleLanguages then joins that version's subtitleLanguages with commas. Version
 * selection mirrors the audio converter, but the entries here are plain strings and nothing is
 * written when no text results.
 */
package com.ralrevex.orionandroid.dbentities.mediaitem.transformer;

import android.content.ContentValues;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

public class MediaItemSubtitlesTransformer extends Config.AbstractTransformer<GsonConverter.Meta> {

    public static final IConverter<GsonConverter.Meta> CONVERTER = new GsonConverter() {

        // Read once from HorizonConfig when the static CONVERTER is created along with the class.
        private final String videoAssetType = HorizonConfig.getInstance().getVideoAssetType().getValue();

        // Takes every primitive entry as a string without filtering, so [en,de] gives en,de. A
        // null array, or one yielding no text, leaves aKey unset rather than writing an empty
        // string. A leading empty-string entry adds nothing, so ["",fr] gives fr.
        private static void appendSubtitleLanguages(final JsonArray aSubtitlesTracks, final ContentValues aParent, final String aKey) {
            if (aSubtitlesTracks == null) {
                return;
            }
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < aSubtitlesTracks.size(); i++) {
                JsonElement elem = aSubtitlesTracks.get(i);
                if (elem.isJsonNull() || !elem.isJsonPrimitive()) {
                    continue;
                }
                final String subtitleTrack = elem.getAsJsonPrimitive().getAsString();
                // The comma is placed before each string kept after the first one.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(subtitleTrack);
            }
            if (sb.length() > 0) {
                aParent.put(aKey, sb.toString());
            }
        }

        @Override
        public final void convert(ContentValues parent, String key, Object aValue, Meta aMeta) {
            JsonElement root = aMeta.getJsonElement();
            // A null or non-array root writes nothing.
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
                // The first matching version decides the result and stops the scan, even if its
                // subtitleLanguages is missing.
                if (assetType != null && assetType.getAsString() != null && videoAssetType.equals(assetType.getAsString())) {
                    JsonArray audioTracks = versionObject.getAsJsonArray("subtitleLanguages");
                    appendSubtitleLanguages(audioTracks, parent, key);
                    return;
                }
                // without a single asset type, fall back to the list of asset types
                if (assetType != null && !StringUtil.isEmpty(assetType.getAsString())) {
                    // A different non-empty assetType excludes the version; only versions without
                    // one are checked through assetTypes.
                    continue;
                }
                JsonArray assetTypes = versionObject.getAsJsonArray("assetTypes");
                if (assetTypes == null) {
                    continue;
                }
                // Non-primitive entries are skipped, and any entry equal to the configured video
                // type selects this version.
                for (JsonElement assetElement : assetTypes) {
                    if (assetElement.isJsonNull() || !assetElement.isJsonPrimitive()) {
                        continue;
                    }
                    String assetByte = assetElement.getAsString();
                    if (StringUtil.isEquals(videoAssetType, assetByte)) {
                        JsonArray audioTracks = versionObject.getAsJsonArray("subtitleLanguages");
                        appendSubtitleLanguages(audioTracks, parent, key);
                        return;
                    }
                }
            }
        }
    };

    @Override
    public IConverter<GsonConverter.Meta> converter() {
        return CONVERTER;
    }

}
