/*
 * Gson model for an LDVR action reply; every field defaults to null, so Kotlin emits a no-argument
 * constructor and missing JSON fields stay null.
 */
package com.ralrevex.orionandroid.mqtt.model.ldvr

import com.google.gson.annotations.SerializedName
import com.ralrevex.orionandroid.mqtt.model.Source

data class LdvrActionResultPayload(
    @SerializedName("messageType") val messageType: String? = null,
    @SerializedName("source") val source: Source? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("data") val data: LdvrActionResultDetails? = null
)
