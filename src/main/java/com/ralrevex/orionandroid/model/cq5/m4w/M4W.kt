/*
 * Groups three optional nested sections, each null by default, so callers must null-check before
 * use.
 */
package com.ralrevex.orionandroid.model.cq5.m4w

import com.google.gson.annotations.SerializedName

data class M4W(
    @SerializedName("omniture")
    var omniture: Omniture? = null,
    @SerializedName("frequency")
    var frequency: Frequency? = null,
    @SerializedName("frequencyPlayer")
    var frequencyPlayer: FrequencyPlayer? = null
)
