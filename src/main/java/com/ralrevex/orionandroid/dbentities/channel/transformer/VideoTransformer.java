/*
 * Picks the streaming URL of the asset whose type equals the video asset type from HorizonConfig
 * and stores it as a string column. The configured type is read once into a static field and
 * passed to one AssetTypeStreamingUrlConverter, which converter() returns for every instance. The
 * converter walks an array of asset objects. It uses each object's own "assetType" and falls back
 * to its "assetTypes" list only when that single type is absent or empty.
 */
package com.ralrevex.orionandroid.dbentities.channel.transformer;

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
import com.ralrevex.orionandroid.model.asset.VideoAssetType;

public class VideoTransformer extends Config.AbstractTransformer<GsonConverter.Meta> {

    /**
     * Static fields initialize in textual order, so this value is already set when assetConverter
     * below is constructed with it.
     */
    private static final VideoAssetType videoAssetType =
            HorizonConfig.getInstance().getVideoAssetType();

    /**
     * Takes the type to match as a constructor argument instead of reading the configuration
     * itself.
     */
    static final class AssetTypeStreamingUrlConverter extends GsonConverter {
        private VideoAssetType videoAssetType;

        AssetTypeStreamingUrlConverter(VideoAssetType videoAssetType) {
            this.videoAssetType = videoAssetType;
        }

        @Override
        public void convert(ContentValues contentValues, String key, Object entity, GsonConverter.Meta meta) {
            JsonElement objElement = meta.getJsonElement();
            // JSON null or non-array input returns early and leaves key unwritten.
            if (objElement.isJsonNull()) return;
            if (!objElement.isJsonArray()) return;
            JsonArray jsonArray = objElement.getAsJsonArray();
            String streamableFormat = videoAssetType.getValue();
            String streamingUrl = null;
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement jsonElement = jsonArray.get(i);
                if (!jsonElement.isJsonNull() && jsonElement.isJsonObject()) {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    JsonPrimitive assetTypePrimitive = jsonObject.getAsJsonPrimitive("assetType");
                    JsonPrimitive streamingUrlPrimitive = jsonObject.getAsJsonPrimitive("streamingUrl");
                    // An object whose assetType matches but has no streamingUrl fails here.
                    // Because its assetType is non-empty, it also skips the fallback below, so the
                    // scan moves on to the next object.
                    if (assetTypePrimitive != null && streamingUrlPrimitive != null && assetTypePrimitive.getAsString() != null &&
                            streamableFormat.equals(assetTypePrimitive.getAsString())) {
                        streamingUrl = streamingUrlPrimitive.getAsString();
                        break;
                    } else if (assetTypePrimitive == null || StringUtil.isEmpty(assetTypePrimitive.getAsString())) {
                        JsonArray assetTypes = jsonObject.getAsJsonArray("assetTypes");
                        if (assetTypes != null) {
                            for (JsonElement jsonElement1 : assetTypes) {
                                if (!jsonElement1.isJsonNull() && jsonElement1.isJsonPrimitive()) {
                                    String assetType = jsonElement1.getAsString();
                                    // Without a streamingUrl there is nothing to store, so
                                    // matching assetTypes entries in such an object are passed
                                    // over.
                                    if (streamingUrlPrimitive != null) {
                                        if (StringUtil.isEquals(streamableFormat, assetType)) {
                                            streamingUrl = streamingUrlPrimitive.getAsString();
                                            // Writes the value and returns at once, because a
                                            // break here would only leave the assetTypes loop.
                                            contentValues.put(key, streamingUrl);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached holding either the URL found by the assetType branch or null. Example with
            // value F: [{"assetType":"F"}, {"assetTypes":["F"],"streamingUrl":"u2"}] skips the
            // first object (no URL) and stores "u2" through the fallback's early return. If
            // nothing matches, null is written to key.
            contentValues.put(key, streamingUrl);
        }
    }

    private static final IConverter<GsonConverter.Meta> assetConverter = new AssetTypeStreamingUrlConverter(videoAssetType);

    @Override
    public IConverter<GsonConverter.Meta> converter() {
        return assetConverter;
    }
}
