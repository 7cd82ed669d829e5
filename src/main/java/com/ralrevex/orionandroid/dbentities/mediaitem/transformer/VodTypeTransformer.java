/*
 * Reduces a JSON array of VOD type strings to a single VodType value in the target column. A null
 * or non-array input writes nothing.
 */
package com.ralrevex.orionandroid.dbentities.mediaitem.transformer;

import android.content.ContentValues;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.model.VodType;

public class VodTypeTransformer extends Config.AbstractTransformer<GsonConverter.Meta> {

    public static final IConverter<GsonConverter.Meta> CONVERTER = new GsonConverter() {

        @Override
        public final void convert(ContentValues content, String key, Object value, Meta meta) {
            JsonElement jsonElement = meta.getJsonElement();
            if (jsonElement.isJsonNull() || !jsonElement.isJsonArray()) {
                return;
            }
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            // The first element matching TVOD or SVOD, ignoring case, wins and ends the loop. Each
            // other primitive element writes the NULL value, which a later match overwrites. So
            // [foo,svod] stores the SVOD value, [foo] stores the NULL value, and an empty array
            // writes nothing.
            for (JsonElement elem : jsonArray) {
                if (elem == null || elem.isJsonNull() || !elem.isJsonPrimitive()) {
                    continue;
                }
                String vs = elem.getAsString();
                if (StringUtil.isEqualsIgnoreCase(VodType.TVOD.value(), vs)) {
                    // The enum's own value is stored, not the casing found in the input.
                    content.put(key, VodType.TVOD.value());
                    return;
                } else if (StringUtil.isEqualsIgnoreCase(VodType.SVOD.value(), vs)) {
                    content.put(key, VodType.SVOD.value());
                    return;
                } else {
                    content.put(key, VodType.NULL.value());
                }
            }
        }
    };

    @Override
    public IConverter<GsonConverter.Meta> converter() {
        return CONVERTER;
    }

}
