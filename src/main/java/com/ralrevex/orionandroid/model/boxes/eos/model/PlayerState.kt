/*
 * Gson model of player state: speed and relative position, plus the source's ContentDetails;
 * contentType is read from "sourceType".
 */
package com.ralrevex.orionandroid.model.boxes.eos.model

import com.google.gson.annotations.SerializedName

data class PlayerState(
    @SerializedName("sourceType") val contentType: String?,
    @SerializedName("speed") val speed: Int,
    @SerializedName("relativePosition") val relativePosition: Long,
    @SerializedName("lastSpeedChangeTime") val lastSpeedChangeTime: Long,
    @SerializedName("source") val contentDetails: ContentDetails?
)
