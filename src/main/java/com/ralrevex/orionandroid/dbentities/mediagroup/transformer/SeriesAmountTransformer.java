/*
 * Counts the elements of a JSON array and stores the count in a "seriesAmount" content value. The
 * transformer hands out one shared converter instance; the converter reads the JSON element
 * carried in the GsonConverter meta.
 */
package com.ralrevex.orionandroid.dbentities.mediagroup.transformer;

import android.content.ContentValues;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/**
 * This class extracts the series amount as the size of a JSON array.
 *
 */
public class SeriesAmountTransformer extends Config.AbstractTransformer<GsonConverter.Meta> {

    private static final IConverter<GsonConverter.Meta> seriesAmountConverter = new GsonConverter() {
        @Override
        public final void convert(ContentValues contentValues, String s, Object o, Object meta) {
            JsonElement jsonElement = ((GsonConverter.Meta) meta).getJsonElement();
            // Only an array writes the column. A JSON null, an object or a primitive leaves
            // "seriesAmount" unset rather than writing zero. For example, a three-element array
            // stores 3.
            if (!jsonElement.isJsonNull() && jsonElement.isJsonArray()) {
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                contentValues.put("seriesAmount", jsonArray == null ? 0 : jsonArray.size());
            }
        }
    };

    @Override
    public IConverter<GsonConverter.Meta> converter() {
        return seriesAmountConverter;
    }
}
