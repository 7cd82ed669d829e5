/*
 * Turns a JSON object of streaming protocols into a boolean column that says whether its "NDVR"
 * list contains "Google Cast". The companion holds one converter that every transformer instance
 * returns; convert receives the target column name as fieldValue and the JSON through meta.
 */
package com.ralrevex.orionandroid.dbentities.channel.transformer

import android.content.ContentValues
import by.istin.android.xcore.annotations.Config
import by.istin.android.xcore.annotations.converter.IConverter
import by.istin.android.xcore.annotations.converter.gson.GsonConverter
import com.google.gson.JsonObject

class NdvrSupportedStreamingProtocolsTransformer : Config.AbstractTransformer<GsonConverter.Meta>() {
    override fun converter(): IConverter<GsonConverter.Meta> {
        return ndvrSupportedProtocolsConverter
    }

    companion object {
        private val ndvrSupportedProtocolsConverter =
            object : GsonConverter() {
                override fun convert(
                    contentValues: ContentValues,
                    fieldValue: String,
                    parent: Any?,
                    meta: Meta,
                ) {
                    val jsonElement = meta.jsonElement
                    // A JSON null leaves the column unset, while a missing or null "NDVR" key
                    // stores false.
                    if (jsonElement.isJsonNull) {
                        return
                    }

                    val ndvrProtocols = (jsonElement as JsonObject)["NDVR"]
                    if (ndvrProtocols == null || ndvrProtocols.isJsonNull) {
                        contentValues.put(fieldValue, false)
                    } else {
                        // Example: ["HLS", "Google Cast"] gives true, while [] gives false. Null
                        // and non-primitive entries are skipped, and the match is exact and
                        // case-sensitive.
                        val jsonArray = ndvrProtocols.asJsonArray
                        val googleCast = jsonArray.any { json ->
                            json != null
                                && !json.isJsonNull
                                && json.isJsonPrimitive
                                && "Google Cast" == json.asString
                        }
                        contentValues.put(fieldValue, googleCast)
                    }
                }
            }
    }
}
