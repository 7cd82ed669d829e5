/*
 * Gson model for LDVR capacity, reading JSON used into value, as an LdvrPayload subtype.
 */
package com.ralrevex.orionandroid.mqtt.model.ldvr

import com.google.gson.annotations.SerializedName

data class LdvrCapacityPayload(
    @SerializedName("used") val value: Int
) : LdvrPayload()
