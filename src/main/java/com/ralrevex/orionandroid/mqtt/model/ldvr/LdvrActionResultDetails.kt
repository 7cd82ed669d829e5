/*
 * Gson model for an LDVR action result body: reporting source and result string.
 */
package com.ralrevex.orionandroid.mqtt.model.ldvr

import com.google.gson.annotations.SerializedName

data class LdvrActionResultDetails(
    @SerializedName("source") val source: String,
    @SerializedName("result") val result: String
)
