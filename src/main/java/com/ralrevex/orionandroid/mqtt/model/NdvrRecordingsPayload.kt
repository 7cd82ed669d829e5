/*
 * Gson model for an NDVR recordings message, mapping JSON event to type.
 */
package com.ralrevex.orionandroid.mqtt.model

import com.google.gson.annotations.SerializedName

data class NdvrRecordingsPayload(
    @SerializedName("event") val type: String
)
