/*
 * Models one JSON message on the cast channel, read and written through Gson's field names.
 */
package com.ralrevex.orionandroid.chromecastcore.model

import com.google.gson.annotations.SerializedName
import com.ralrevex.orionandroid.chromecastcore.model.media.Metadata

/**
 * Every field is nullable and defaults to null, so a message fills only the keys it uses; the JSON
 * keys msg, keyName and keyValue land in message, convivaName and convivaValue.
 */
data class ChromeCastMessage(
        @SerializedName("event") val event: String? = null,
        @SerializedName("challenge") val challenge: String? = null,
        @SerializedName("contentId") val contentId: String? = null,
        @SerializedName("key") val key: String? = null,
        @SerializedName("type") val type: String? = null,
        @SerializedName("msg") val message: String? = null,
        @SerializedName("keyName") val convivaName: String? = null,
        @SerializedName("keyValue") val convivaValue: String? = null,
        @SerializedName("metadata") val metadata: Metadata? = null,
        @SerializedName("token") val token: String? = null,
        @SerializedName("receiverId") val receiverId: String? = null,
        @SerializedName("country") val country: String? = null,
        @SerializedName("language") val language: String? = null
) {
    /**
     * Lists all thirteen fields in declaration order, with metadata printed through its own
     * toString.
     */
    override fun toString(): String {
        return "ChromeCastMessage(event=$event, challenge=$challenge, contentId=$contentId, " +
                "key=$key, type=$type, message=$message, convivaName=$convivaName, convivaValue=$convivaValue, " +
                "metadata=$metadata, token=$token, receiverId=$receiverId, country=$country, language=$language)"
    }
}
