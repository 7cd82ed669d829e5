/*
 * Supplies one shared Gson converter that, when the incoming value is itself a ContentValues,
 * copies its "real_id" string into the "realMediaGroupId" column of the row being built; any other
 * kind of value writes nothing.
 */
package com.ralrevex.orionandroid.dbentities.season.transformer;

import android.content.ContentValues;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;

public class SeasonsTransformer extends Config.AbstractTransformer<GsonConverter.Meta> {

    private static final IConverter<GsonConverter.Meta> converter = new GsonConverter() {
        @Override
        public final void convert(ContentValues values, String key, Object value, GsonConverter.Meta meta) {
            // Only nested ContentValues input is handled, so a plain JSON primitive here leaves
            // realMediaGroupId unset.
            if (value instanceof ContentValues) {
                values.put("realMediaGroupId", ((ContentValues) value).getAsString("real_id"));
            }
        }
    };

    @Override
    public IConverter<GsonConverter.Meta> converter() {
        return converter;
    }
}
