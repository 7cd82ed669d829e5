/*
 * Turns a duration in milliseconds into a clock-style string whose fields widen as the duration
 * grows, by formatting the millis as a time of day in GMT.
 */
package com.ralrevex.m4w.ui.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object TimeUtil {

    private fun formatWithPattern(pattern: String, timeInMillis: Long): String {
        return SimpleDateFormat(pattern, Locale.getDefault())
            .apply { timeZone = TimeZone.getTimeZone("GMT") }
            .format(Date(timeInMillis))
    }

    @JvmStatic
    fun formatTimeInMillis(durationMillis: Long): String {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis)
        val hours = TimeUnit.MILLISECONDS.toHours(durationMillis)

        return when {
            minutes < 10 -> {
                return formatWithPattern("m:ss", durationMillis)
            }
            minutes >= 10 && hours < 1 -> {
                return formatWithPattern("mm:ss", durationMillis)
            }
            hours in 1..9 -> {
                return formatWithPattern("h:mm:ss", durationMillis)
            }
            else -> {
                // From ten hours on, the hour count is written as a plain number and mm:ss
                // supplies the rest: 36303000 ms gives 10:05:03.
                return "$hours:${formatWithPattern("mm:ss", durationMillis)}"
            }
        }
    }

}
