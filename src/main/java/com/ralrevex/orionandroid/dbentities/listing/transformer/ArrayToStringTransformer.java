/*
 * Supplies one shared Gson converter that flattens a JSON array of primitives into a
 * comma-separated string stored under the field name.
 */
package com.ralrevex.orionandroid.dbentities.listing.transformer;

import android.content.ContentValues;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class ArrayToStringTransformer extends Config.AbstractTransformer<GsonConverter.Meta> {

    /**
     * A single stateless instance, returned by every converter() call.
     */
    public static final IConverter<GsonConverter.Meta> CONVERTER = new GsonConverter() {
        @Override
        public final void convert(ContentValues values, String fieldName, Object id, Meta meta) {
            JsonElement jsonElement = meta.getJsonElement();
            // A null or non-array element leaves the field unset.
            if (!jsonElement.isJsonNull() && jsonElement.isJsonArray()) {
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                StringBuilder stringBuilder = new StringBuilder();
                boolean appended = false;
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonElement jsonElement1 = jsonArray.get(i);
                    // Nested arrays, objects and nulls are skipped without adding a separator, so
                    // [1, null, "a"] becomes "1,a".
                    if (!jsonElement1.isJsonNull()
                            && jsonElement1.isJsonPrimitive()) {
                        JsonPrimitive jsonPrimitive = jsonElement1.getAsJsonPrimitive();
                        // The separator is written before every item except the first one appended.
                        if (appended) {
                            stringBuilder.append(",");
                        }
                        stringBuilder.append(jsonPrimitive.getAsString());
                        appended = true;
                    }
                }
                // If no text was appended, as with an empty array, the field is left unset instead
                // of being written as an empty string.
                if (stringBuilder.length() > 0) {
                    values.put(fieldName, stringBuilder.toString());
                }
            }
        }
    };

    @Override
    public IConverter<GsonConverter.Meta> converter() {
        return CONVERTER;
    }
}
