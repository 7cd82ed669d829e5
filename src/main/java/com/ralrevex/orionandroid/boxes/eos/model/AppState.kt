/*
 * Gson maps one JSON string under the key "id" into this object.
 */
package com.ralrevex.orionandroid.boxes.eos.model

import com.google.gson.annotations.SerializedName

data class AppState(
    @SerializedName("id")
    val id: String
)
