/*
 * Turns the supportedExternalStreamingProtocols JSON object into one boolean column, true only
 * when its VOD array holds the string Google Cast. converter() hands the framework the single
 * shared CONVERTER, and its convert writes the result into the row's ContentValues under the
 * target key.
 */
package com.ralrevex.orionandroid.dbentities.provider.transformer;

import android.content.ContentValues;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

public class VodSupportedStreamingProtocolsTransformer extends Config.AbstractTransformer<GsonConverter.Meta> {

    public static final String GOOGLE_CAST = "Google Cast";

    public static final String VOD = "VOD";

    public static final IConverter<GsonConverter.Meta> CONVERTER = new GsonConverter() {

        @Override
        public final void convert(ContentValues pValues, String pKey, Object pValue, Meta pMeta) {
            JsonElement jsonElement = pMeta.getJsonElement();
            // A JSON null for the whole object writes nothing under pKey.
            if (!jsonElement.isJsonNull()) {
                JsonElement vod = ((JsonObject) jsonElement).get(VOD);
                if (vod != null && !vod.isJsonNull()) {
                    // Gson's getAsJsonArray throws IllegalStateException if VOD is present but is
                    // not an array.
                    JsonArray vodProtocols = vod.getAsJsonArray();
                    for (JsonElement protocol : vodProtocols) {
                        // Null entries, nested objects and arrays are skipped. For ["HLS", "Google
                        // Cast"] the second entry writes true and returns before the false default
                        // after the loop.
                        if (protocol != null && !protocol.isJsonNull() && protocol.isJsonPrimitive()) {
                            if (StringUtil.isEquals(GOOGLE_CAST, protocol.getAsString())) {
                                pValues.put(pKey, Boolean.TRUE);
                                return;
                            }
                        }
                    }
                    pValues.put(pKey, Boolean.FALSE);
                } else {
                    // False is written when "VOD" is absent or null. A VOD list without
                    // Google Cast also writes false.
                    pValues.put(pKey, Boolean.FALSE);
                }
            }
        }

    };

    @Override
    public IConverter<GsonConverter.Meta> converter() {
        return CONVERTER;
    }

}
