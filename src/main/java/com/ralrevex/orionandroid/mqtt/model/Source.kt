/*
 * Gson model for a message sender, read from its clientId field.
 */
package com.ralrevex.orionandroid.mqtt.model

import com.google.gson.annotations.SerializedName

data class Source(
    @SerializedName("clientId") val clientId: String
)
