package com.ralrevex.orionandroid.mqtt.model.ldvr

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * A message on a box's localRecordings topics. Gson reads it through [Deserializer], which picks
 * the payload class by the fields that the message carries.
 */
abstract class LdvrPayload {

    class Deserializer : JsonDeserializer<LdvrPayload> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LdvrPayload? {
            val obj = if (json.isJsonObject) json.asJsonObject else return null
            return if (obj.has("used")) context.deserialize(obj, LdvrCapacityPayload::class.java) else null
        }
    }
}
