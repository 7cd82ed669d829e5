/*
 * Recording-state cache timing in seconds, defaulting to one day of validity and a 10-second
 * randomized call time.
 */
package com.ralrevex.orionandroid.model.cq5

import com.google.gson.annotations.SerializedName

data class RecordingStatesCache(
        @SerializedName("validityPeriod") val validityPeriodInSeconds: Int = 86400,
        @SerializedName("randomizedCallTime") val randomizedCallTimeInSeconds: Int = 10
)
