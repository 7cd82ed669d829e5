/*
 * A migration message's time window, read from the "startTime" and "endTime" keys.
 */
package com.ralrevex.orionandroid.xcore.gson.cqmessages

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

/**
 * Any bound left out falls back to the Long extreme, so that side of the window stays open.
 */
@Parcelize
data class EosMigrationMessageEntity(@SerializedName("startTime")
                                          val startTime: Long = Long.MIN_VALUE,
                                     @SerializedName("endTime")
                                          val endTime: Long = Long.MAX_VALUE) : Parcelable
