/*
 * Generic Gson envelope for an LDVR action; T chooses the data body type, and being out lets
 * subtypes stand in.
 */
package com.ralrevex.orionandroid.mqtt.model.ldvr

import com.google.gson.annotations.SerializedName
import com.ralrevex.orionandroid.mqtt.model.Source

data class LdvrActionPayload<out T>(
    @SerializedName("messageType") val messageType: String,
    @SerializedName("source") val source: Source,
    @SerializedName("id") val id: String,
    @SerializedName("data") val data: T
)
