/*
 * Gson maps "response" into responseState, and "error" is nullable for replies without one.
 */
package com.ralrevex.orionandroid.boxes.eos.model

import com.google.gson.annotations.SerializedName

data class BoxResponse(
    @SerializedName("response")
    val responseState: String,
    @SerializedName("error")
    val error: String?
)
