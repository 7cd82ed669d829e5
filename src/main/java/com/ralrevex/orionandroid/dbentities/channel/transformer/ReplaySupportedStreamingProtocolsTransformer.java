/*
 * Turns a channel JSON object into a boolean column that says whether its "Replay" array lists the
 * GOOGLE_CAST protocol name. All of the logic lives in the shared static CONVERTER, and
 * converter() hands that same instance to every transformer.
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

public class ReplaySupportedStreamingProtocolsTransformer extends Config.AbstractTransformer<GsonConverter.Meta> {
    public static final IConverter<GsonConverter.Meta> CONVERTER = new GsonConverter() {
        @Override
        public void convert(ContentValues contentValues, String key, Object value, Meta meta) {
            JsonElement jsonElement = meta.getJsonElement();
            if (!jsonElement.isJsonNull()) {
                // The element is cast straight to JsonObject, so the value passed in must be
                // either an object or JSON null.
                JsonObject jsonObject = (JsonObject) jsonElement;
                JsonElement streamingElement = jsonObject.get(REPLAY);
                // A missing or JSON-null Replay member means replay is unsupported, and false is
                // written explicitly.
                if (streamingElement == null || streamingElement.isJsonNull()) {
                    contentValues.put(key, false);
                    return;
                }
                // Gson's getAsJsonArray throws IllegalStateException if Replay holds something
                // other than an array.
                JsonArray replay = streamingElement.getAsJsonArray();
                // Only primitive entries are compared, and the first one equal to GOOGLE_CAST
                // writes true and stops the scan. If nothing matches, key is left unwritten.
                // Example: ["A", GOOGLE_CAST] stores true on the second entry.
                for (JsonElement element : replay) {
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

    public static final String REPLAY = "Replay";
    public static final String GOOGLE_CAST = "Google Cast";

    @Override
    public IConverter<GsonConverter.Meta> converter() {
        return CONVERTER;
    }
}
