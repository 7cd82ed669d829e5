/*
 * Gson model for a profiles update; source may be absent, hence nullable clientId.
 */
package com.ralrevex.orionandroid.mqtt.model

import com.google.gson.annotations.SerializedName

data class ProfilesUpdatePayload(
    @SerializedName("action") val action: String,
    @SerializedName("source") val clientId: String?
)
