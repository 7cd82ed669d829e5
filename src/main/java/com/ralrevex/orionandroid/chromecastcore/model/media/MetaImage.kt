/*
 * An image entry read through Gson, with JSON keys named like the fields.
 */
package com.ralrevex.orionandroid.chromecastcore.model.media

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a missing width or height key stays 0, while an explicit JSON
 * null gives null.
 */
data class MetaImage(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("width")
    val width: Int? = 0,
    @SerializedName("height")
    val height: Int? = 0
)
