/*
 * Gson-mapped metadata holding a title, a subtitle and a list of image entries.
 */
package com.ralrevex.orionandroid.chromecastcore.model.media

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so a missing `images` key gives an empty list, while an explicit
 * JSON null gives null.
 */
data class Metadata(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("subtitle")
    val subtitle: String? = null,
    @SerializedName("images")
    val images: List<MetaImage>? = emptyList()
)
