/*
 * Status message for Gson, where the JSON key "source" becomes clientId, alongside the state and
 * deviceType strings.
 */
package com.ralrevex.orionandroid.boxes.eos.model

import com.google.gson.annotations.SerializedName

data class StatusPayload(
    @SerializedName("source")
    val clientId: String,
    @SerializedName("state")
    val state: String,
    @SerializedName("deviceType")
    val deviceType: String
)
