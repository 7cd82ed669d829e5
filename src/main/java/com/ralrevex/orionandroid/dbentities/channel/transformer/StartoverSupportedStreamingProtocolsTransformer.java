/*
 * Derives a boolean column from a channel JSON object: true when its "Startover" array contains
 * the GOOGLE_CAST name, false when that array is absent. The static CONVERTER does the work, and
 * converter() returns it unchanged to every transformer instance.
 */
package com.ralrevex.orionandroid.dbentities.channel.transformer;

import android.content.ContentValues;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

public class StartoverSupportedStreamingProtocolsTransformer extends Config.AbstractTransformer<GsonConverter.Meta> {
    public static final IConverter<GsonConverter.Meta> CONVERTER = new GsonConverter() {
        @Override
        public void convert(ContentValues contentValues, String key, Object value, GsonConverter.Meta meta) {
            JsonElement jsonElement = meta.getJsonElement();
            // A JSON-null element skips everything, so nothing is written. Any other value is cast
            // to JsonObject and must be one.
            if (!jsonElement.isJsonNull()) {
                JsonObject jsonObject = (JsonObject) jsonElement;
                JsonElement startoverElement = jsonObject.get(STARTOVER);
                // An absent or null Startover member is written as an explicit false rather than
                // being left unset.
                if (startoverElement == null || startoverElement.isJsonNull()) {
                    contentValues.put(key, false);
                    return;
                }
                JsonArray startover = startoverElement.getAsJsonArray();
                // Entries that are objects, arrays or nulls are skipped. The first string equal to
                // GOOGLE_CAST writes true and returns. With no match, for example ["A", "B"], the
                // column is not written at all.
                for (JsonElement element : startover) {
                    if (element != null && !element.isJsonNull() && element.isJsonPrimitive()) {
                        String currentKey = element.getAsString();
                        if (StringUtil.isEquals(GOOGLE_CAST, currentKey)) {
                            contentValues.put(key, true);
                            return;
                        }
                    }
                }
            }
        }
    };

    public static final String STARTOVER = "Startover";
    public static final String GOOGLE_CAST = "Google Cast";

    @Override
    public IConverter<GsonConverter.Meta> converter() {
        return CONVERTER;
    }
}
