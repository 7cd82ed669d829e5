/*
 * Turns a JSON field into a boolean column that says whether the field is a non-empty array,
 * through one shared Gson-based converter.
 */
package com.ralrevex.orionandroid.dbentities.channel.transformer;

import android.content.ContentValues;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter.Meta;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class ArrayToBoolTransformer extends Config.AbstractTransformer<Meta> {

    public static final IConverter<Meta> CONVERTER = new GsonConverter() {

        @Override
        public void convert(ContentValues contentValues, String columnName, Object source, Meta value) {
            JsonElement jsonElement = value.getJsonElement();
            // A JSON null or any non-array value writes nothing, so the column is left out of the
            // values.
            if (jsonElement.isJsonNull() || !jsonElement.isJsonArray()) {
                return;
            }
            JsonArray array = jsonElement.getAsJsonArray();
            boolean isContainValues = array != null && array.size() > 0;
            // For example, [] stores FALSE and [{}] stores TRUE; the elements themselves are never
            // inspected.
            contentValues.put(columnName, isContainValues ? Boolean.TRUE: Boolean.FALSE);
        }
    };

    @Override
    public IConverter<Meta> converter() {
        return CONVERTER;
    }
}
