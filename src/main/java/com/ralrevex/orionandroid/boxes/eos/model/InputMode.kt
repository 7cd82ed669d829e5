/*
 * Gson maps one JSON string under the key "mode" into inputMode.
 */
package com.ralrevex.orionandroid.boxes.eos.model

import com.google.gson.annotations.SerializedName

data class InputMode(
    @SerializedName("mode")
    val inputMode: String
)
