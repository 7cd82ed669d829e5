/*
 * Holds an ads host and a list of player base URLs, both nullable.
 */
package com.ralrevex.orionandroid.model.cq5.m4w

import com.google.gson.annotations.SerializedName

/**
 * The JSON key is spelled playerBaseURLs, unlike the property name.
 */
data class FrequencyPlayer(
    @SerializedName("baseAdsHost")
    var baseAdsHost: String? = null,
    @SerializedName("playerBaseURLs")
    var playerBaseUrls: List<PlayerBaseUrls>? = null
)
