/*
 * Groups four per-feature settings objects, each read from the JSON key named in its annotation.
 */
package com.ralrevex.orionandroid.model.cq5.features

import com.google.gson.annotations.SerializedName

/**
 * None of these has a default, so a missing JSON key is not filled in here by a fallback object.
 */
data class Features(
    @SerializedName("calendarReminder")
    val calendarReminder: CalendarReminder,
    @SerializedName("instagramShare")
    val instagramShare: InstagramShare,
    @SerializedName("longPressWithActionMenu")
    val longPressWithActionMenu: LongPressWithActionMenu,
    @SerializedName("mostWatchedOnDevice")
    val mostWatchedOnDevice: MostWatchedOnDevice
)
