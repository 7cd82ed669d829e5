/*
 * Holds settings for showing the most watched items on the device. Three durations arrive from
 * JSON as whole seconds in private fields, and public getters expose them as milliseconds.
 */
package com.ralrevex.orionandroid.model.cq5.features

import com.google.gson.annotations.SerializedName

import java.util.concurrent.TimeUnit

/**
 * Every parameter has a default, so values that are not given fall back to enabled, zero delays
 * and a minimum of 3 items.
 */
class MostWatchedOnDevice(
    val isEnabled: Boolean = true,
    @SerializedName("channelAdditionDelay")
    private val channelAdditionDelayValue: Long = 0L,
    @SerializedName("watchSessionUpdatePeriod")
    private val watchSessionUpdatePeriodValue: Long = 0L,
    @SerializedName("watchSessionSelectionPeriod")
    private val watchSessionSelectionPeriodValue: Long = 0L,
    @SerializedName("minItemsInPlayer")
    val minItemsInPlayer: Int = 3
) {

    /**
     * Converted on every read: a stored 5 gives 5000 ms, and the default 0 stays 0.
     */
    val channelAdditionDelay: Long
        get() = TimeUnit.SECONDS.toMillis(channelAdditionDelayValue)

    val watchSessionSelectionPeriod: Long
        get() = TimeUnit.SECONDS.toMillis(watchSessionSelectionPeriodValue)

    val watchSessionUpdatePeriod: Long
        get() = TimeUnit.SECONDS.toMillis(watchSessionUpdatePeriodValue)

}
