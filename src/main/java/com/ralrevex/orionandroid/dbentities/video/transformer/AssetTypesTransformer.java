/*
 * Reduces a JSON array of asset-type strings to the single ASSET_TYPE column of a video row. Each
 * primitive element is checked against the value of every VideoAssetType, and a match is written
 * to ASSET_TYPE. Because each match overwrites the one before, the last recognised entry in the
 * array is the one kept. Input that is not an array, and null or non-primitive elements, write
 * nothing.
 */
package com.ralrevex.orionandroid.dbentities.video.transformer;

import android.content.ContentValues;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.ralrevex.orionandroid.dbentities.video.Video;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;

public class AssetTypesTransformer extends Config.AbstractTransformer<GsonConverter.Meta> {
    private static final IConverter<GsonConverter.Meta> converter = new GsonConverter() {
        @Override
        public final void convert(ContentValues values, String key, Object value, Object meta) {
            JsonElement jsonElement = ((GsonConverter.Meta) meta).getJsonElement();
            // A plain string or object here leaves the row unchanged, since only arrays are read.
            if (jsonElement.isJsonNull() || !jsonElement.isJsonArray()) {
                return;
            }
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            if (jsonArray.size() == 1) {
                putAssetType(jsonArray, values, 0);
            } else {
                // With ["A", "x", "B"], where A and B are known types and x is not, ASSET_TYPE
                // ends as B.
                for (int i = 0; i < jsonArray.size(); i++) {
                    putAssetType(jsonArray, values , i);
                }
            }
        }

        private void putAssetType(JsonArray jsonArray, ContentValues values, int pos) {
            JsonElement element = jsonArray.get(pos);
            if (element.isJsonNull() || !element.isJsonPrimitive()) {
                return;
            }
            String assetType = element.getAsString();
            VideoAssetType[] assetTypes = VideoAssetType.values();
            boolean isAssetTypeExists = false;
            // Linear scan over every enum constant; an unknown string leaves ASSET_TYPE as it was,
            // keeping any value an earlier element set.
            for (VideoAssetType type : assetTypes) {
                if (StringUtil.isEquals(assetType, type.getValue())) {
                    isAssetTypeExists = true;
                    break;
                }
            }
            if (isAssetTypeExists) {
                values.put(Video.ASSET_TYPE, assetType);
            }

        }
    };

    @Override
    public IConverter<GsonConverter.Meta> converter() {
        return converter;
    }
}
