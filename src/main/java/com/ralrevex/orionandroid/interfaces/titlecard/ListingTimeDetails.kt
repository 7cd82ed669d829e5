/*
 * Holds a listing's start and end times, with future, live and past flags computed from those
 * times by default. Through @JvmOverloads, Java callers may pass just the times.
 */
package com.ralrevex.orionandroid.interfaces.titlecard

import com.ralrevex.orionandroid.tracking.utils.isFuture
import com.ralrevex.orionandroid.tracking.utils.isLive
import com.ralrevex.orionandroid.tracking.utils.isPast

data class ListingTimeDetails @JvmOverloads constructor(
        val startTime: Long, val endTime: Long, val isFuture: Boolean = isFuture(startTime),
        val isLive: Boolean = isLive(startTime, endTime), val isPast: Boolean = isPast(endTime))
