/*
 * Joins every element of a JSON array into one comma-separated string for the field, and hands out
 * a new converter on each converter() call.
 */
package com.ralrevex.orionandroid.dbentities.listing.transformer;

import android.content.ContentValues;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;

import com.google.gson.JsonElement;

public class StringArrayToStringTranformer extends Config.AbstractTransformer<GsonConverter.Meta> {

    @Override
    public IConverter<GsonConverter.Meta> converter() {
        return new StringArrayConverter();
    }

    final class StringArrayConverter extends GsonConverter {

        private StringArrayConverter() {
        }

        @Override
        public final void convert(ContentValues values, String fieldName, Object id, Meta meta) {
            StringBuilder stringBuilder = new StringBuilder();
            // Unlike ArrayToStringTransformer, nothing here is skipped: a non-array value, or a
            // null, object or array item, makes the Gson getAs calls throw.
            for (JsonElement element : meta.getJsonElement().getAsJsonArray()) {
                stringBuilder.append(element.getAsString()).append(",");
            }
            if (stringBuilder.length() > 0) {
                // Drops the trailing comma, so ["a","b"] builds "a,b," and stores "a,b"; an empty
                // array stores nothing.
                values.put(fieldName, stringBuilder.substring(0, stringBuilder.length() - 1));
            }
        }

    }

}
