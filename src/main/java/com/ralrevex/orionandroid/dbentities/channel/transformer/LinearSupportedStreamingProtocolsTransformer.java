/*
 * Stores, as a boolean column through one shared converter, whether the "Linear" list in a JSON
 * object of streaming protocols contains "Google Cast".
 */
package com.ralrevex.orionandroid.dbentities.channel.transformer;

import android.content.ContentValues;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter.Meta;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

public class LinearSupportedStreamingProtocolsTransformer extends Config.AbstractTransformer<Meta> {
    public static final String LINEAR = "Linear";
    public static final String GOOGLE_CAST = "Google Cast";

    public static final IConverter<Meta> CONVERTER = new GsonConverter() {
        @Override
        public void convert(ContentValues contentValues, String columnName, Object o, Meta value) {
            JsonElement jsonElement = value.getJsonElement();
            // A JSON null writes nothing, while an object without a usable "Linear" entry writes
            // FALSE.
            if (jsonElement.isJsonNull()) {
                return;
            }
            // Non-null input is expected to be a JSON object; the cast relies on that.
            JsonObject jsonObject = (JsonObject) jsonElement;
            JsonElement linear = jsonObject.get(LINEAR);
            if (linear == null || linear.isJsonNull()) {
                contentValues.put(columnName, Boolean.FALSE);
                return;
            }

            // A non-null "Linear" value is expected to be an array; getAsJsonArray relies on that.
            JsonArray linearArray = linear.getAsJsonArray();
            // Only a primitive that equals "Google Cast" exactly counts. If none is found,
            // including when the array is empty, FALSE is written, as when
            // "Linear" is missing.
            for (JsonElement element : linearArray) {
                // Example: ["HLS", "Google Cast"] stores TRUE on reaching the second element;
                // nested objects or arrays in the list are skipped.
                if (element != null && !element.isJsonNull() && element.isJsonPrimitive()
                        && StringUtil.isEquals(GOOGLE_CAST, element.getAsString())) {
                    contentValues.put(columnName, Boolean.TRUE);
                    return;
                }
            }
            contentValues.put(columnName, Boolean.FALSE);
        }
    };

    @Override
    public IConverter<Meta> converter() {
        return CONVERTER;
    }
}
