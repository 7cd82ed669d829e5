/*
 * Stores a JSON array of genres as one comma-separated string column. The transformer gives xcore
 * a single shared Gson converter, which joins the string form of each array element and puts the
 * result under the target column key.
 */
package com.ralrevex.orionandroid.dbentities.dvrrecording.transformer;

import android.content.ContentValues;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class NdvrRecordingsGenresTrasformer extends Config.AbstractTransformer<GsonConverter.Meta> {

    /**
     * One static converter serves every use of this transformer; it keeps no fields, so sharing it
     * carries no state between rows.
     */
    private final static IConverter<GsonConverter.Meta> jsonArrayConverter = new GsonConverter() {
        @Override
        public void convert(ContentValues contentValues, String key, Object value, Meta meta) {
            JsonElement jsonElement = meta.getJsonElement();
            // If the element is JSON null or is not an array, nothing is put, so the column is
            // left out of the values rather than set to an empty string.
            if (!jsonElement.isJsonNull() && jsonElement.isJsonArray()) {
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                StringBuilder builder = new StringBuilder();
                int size = jsonArray.size();
                for (int i = 0; i < size; i++) {
                    // Each element has to be a JSON primitive, because Gson's getAsString throws
                    // when the element is an object or a nested array.
                    builder.append(jsonArray.get(i).getAsString());
                    // A separator goes only between elements: ["Drama","Comedy","News"] becomes
                    // "Drama, Comedy, News", and an empty array stores "".
                    if (i < size - 1) {
                        builder.append(",").append(" ");
                    }
                }
                contentValues.put(key, builder.toString());
            }
        }
    };

    @Override
    public IConverter<GsonConverter.Meta> converter() {
        return jsonArrayConverter;
    }

}
