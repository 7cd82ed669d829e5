/*
 * Computes a boolean column saying whether a JSON array of asset objects offers the video asset
 * type configured in HorizonConfig. An object matches either through its single "assetType" string
 * or through any entry of its "assetTypes" array, and the first match ends the scan. The
 * configured type is captured once, when CONVERTER is built, and then shared by every transformer
 * instance.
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
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;

public class StreamableTransformer extends Config.AbstractTransformer<GsonConverter.Meta> {

    public static final IConverter<GsonConverter.Meta> CONVERTER = new GsonConverter() {
        // Fetched once, when CONVERTER is created during class initialization, and not again on
        // each convert call.
        private VideoAssetType videoAssetType =
                HorizonConfig.getInstance().getVideoAssetType();

        @Override
        public void convert(ContentValues contentValues, String key, Object entity, GsonConverter.Meta meta) {
            JsonElement objElement = meta.getJsonElement();
            // JSON null or a non-array value returns without writing key at all. An array with no
            // match writes false instead.
            if (objElement.isJsonNull()) return;
            if (!objElement.isJsonArray()) return;
            JsonArray jsonArray = objElement.getAsJsonArray();
            String streamableFormat = videoAssetType.getValue();
            boolean isStreamable = false;
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement jsonElement = jsonArray.get(i);
                if (!jsonElement.isJsonNull() && jsonElement.isJsonObject()) {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    // assetType is checked first. When it matches, the object's assetTypes array
                    // is never read.
                    JsonPrimitive assetTypePrimitive = jsonObject.getAsJsonPrimitive("assetType");
                    if (assetTypePrimitive != null && assetTypePrimitive.getAsString() != null &&
                            streamableFormat.equals(assetTypePrimitive.getAsString())) {
                        isStreamable = true;
                        break;
                    }
                    JsonArray assetTypes = jsonObject.getAsJsonArray("assetTypes");
                    if (assetTypes != null) {
                        for (JsonElement jsonElement1 : assetTypes) {
                            if (!jsonElement1.isJsonNull() && jsonElement1.isJsonPrimitive()) {
                                if (streamableFormat.equals(jsonElement1.getAsString())) {
                                    isStreamable = true;
                                    break;
                                }
                            }
                        }
                    }
                    // The inner break only leaves the assetTypes loop, so this check is what stops
                    // the outer loop once a match has been found.
                    if (isStreamable) break;
                }
            }
            // Example with configured value F: [{"assetType":"X"}, {"assetTypes":["Y","F"]}] fails
            // on the first object, matches in the second object's array, and stores true. An empty
            // array stores false.
            contentValues.put(key, isStreamable);
        }
    };

    @Override
    public IConverter<GsonConverter.Meta> converter() {
        return CONVERTER;
    }
}
