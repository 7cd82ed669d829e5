/*
 * Compares start and end times with server time. For example, with start 100 and end 102, time 101
 * is live, while 100 is neither live, future nor past.
 */
package com.ralrevex.orionandroid.tracking.utils

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime

fun isLive(startTime: Long, endTime: Long): Boolean {
    val serverTime = IServerTime.Impl.get().serverTime
    return startTime + (1).toLong() <= serverTime &&
           endTime - (1).toLong() >= serverTime
}

fun isFuture(startTime: Long): Boolean {
    return startTime > IServerTime.Impl.get().serverTime
}

fun isPast(endTime: Long): Boolean = endTime < IServerTime.Impl.get().serverTime
