package com.ralrevex.orionandroid.tracking.model.common

import com.google.gson.annotations.SerializedName

/**
 * Whether a recording is of a single event or of a whole show; sent as "single" or "show".
 */
enum class RecordingType {
    @SerializedName("single")
    SINGLE,
    @SerializedName("show")
    SHOW
}
