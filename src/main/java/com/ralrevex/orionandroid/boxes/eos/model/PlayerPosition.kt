/*
 * Gson maps one integer under the key "relativePosition" into this object.
 */
package com.ralrevex.orionandroid.boxes.eos.model

import com.google.gson.annotations.SerializedName

data class PlayerPosition(
    @SerializedName("relativePosition")
    val relativePosition: Int
)
