/*
 * Calendar and millisecond helpers for day counts, day boundaries and rounding times to minute,
 * second or half-hour steps. Several calendars take their time zone, and sometimes their current
 * time, from IServerTime.Impl.get(); others use the device default from Calendar.getInstance().
 */
package com.ralrevex.orionandroid.network.util

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.extensions.resetToStartOfDay
import java.util.Calendar
import kotlin.math.abs

object DateUtil {

    @JvmStatic
    fun daysBetween(day1: Calendar, day2: Calendar): Int {
        var tempDay1 = day1.clone() as Calendar
        var tempDay2 = day2.clone() as Calendar

        return if (tempDay1[Calendar.YEAR] == tempDay2[Calendar.YEAR]) {
            abs(tempDay1[Calendar.DAY_OF_YEAR] - tempDay2[Calendar.DAY_OF_YEAR])
        } else {
            // Swaps so tempDay1 is always in the later year, making the result non-negative.
            if (tempDay2[Calendar.YEAR] > tempDay1[Calendar.YEAR]) {
                val calendar = tempDay2
                tempDay2 = tempDay1
                tempDay1 = calendar
            }

            var extraDays = 0
            val dayOriginal = tempDay1[Calendar.DAY_OF_YEAR]

            // Each step back adds the length of the year just entered. E.g. later day 2, earlier
            // day 365 of a 366-day year: 366 - 365 + 2 = 3.
            while (tempDay1[Calendar.YEAR] > tempDay2[Calendar.YEAR]) {
                tempDay1.add(Calendar.YEAR, -1)
                extraDays += tempDay1.getActualMaximum(Calendar.DAY_OF_YEAR)
            }
            extraDays - tempDay2[Calendar.DAY_OF_YEAR] + dayOriginal
        }
    }

    @JvmStatic
    fun getBeginOfTomorrow(timeInMillis: Long): Long {
        val nextCal = obtainCalendar(timeInMillis)
        nextCal.resetToStartOfDay()
        // Adding DAY_OF_MONTH rolls over month and year ends.
        nextCal.add(Calendar.DAY_OF_MONTH, 1)

        return nextCal.timeInMillis
    }

    @JvmStatic
    fun getCalendar(): Calendar = Calendar.getInstance().apply {
        IServerTime.Impl.get().updateTimeZone(this)
    }

    @JvmStatic
    fun getCurrentCalendar(): Calendar = getCalendar().apply {
        // The time zone is applied first, then the clock is set to server time.
        this.timeInMillis = IServerTime.Impl.get().serverTime
    }

    @JvmStatic
    fun getCurrentStartDayTime(): Long = getCalendar().apply {
        resetToStartOfDay()
    }.timeInMillis

    @JvmStatic
    fun hoursToDays(hours: Int): Int {
        // Integer division truncates, so 47 hours gives 1.
        return hours / 24
    }

    @JvmStatic
    fun isToday(date: Long): Boolean {
        val today = getCalendar()
        // Cloned before either time is set, so both calendars share the time zone applied by
        // getCalendar.
        val forCheck = today.clone() as Calendar
        today.timeInMillis = IServerTime.Impl.get().serverTime
        forCheck.timeInMillis = date
        return forCheck[Calendar.YEAR] == today[Calendar.YEAR] && forCheck[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR]
    }

    @JvmStatic
    fun millisToDaysWithRoundUp(millis: Long): Int {
        if (millis <= 0) {
            return 0
        }

        val tempVal = millis / 86400000L
        val remainder = millis % 86400000L

        return (if (remainder > 0) tempVal + 1 else tempVal).toInt()
    }

    @JvmStatic
    fun obtainCalendar(millis: Long): Calendar =
            Calendar.getInstance().apply {
                timeInMillis = millis
            }

    @JvmStatic
    fun roundDownTo(minutes: Int, time: Long?): Long? {
        if (time == null || time == 0.toLong()) return time
        val delta = time % (minutes * 60000L)
        return time - delta
    }

    @JvmStatic
    fun roundUpTo(minutes: Int, time: Long?): Long? {
        if (time == null || time == 0.toLong()) return time
        val minInMillis = minutes * 60000L
        val rounded = time - time % minInMillis
        return if (rounded == time) {
            rounded
        } else {
            rounded + minInMillis
        }
    }

    @JvmStatic
    fun roundUpToSeconds(time: Long): Long {
        if (time == 0.toLong()) {
            return time
        }

        val rounded = time - time % 1000L
        return if (rounded == time) {
            rounded
        } else {
            rounded + 1000L
        }
    }

    @JvmStatic
    fun zeroOutCalendar(pointer: Calendar) {
        val minutes = pointer[Calendar.MINUTE]
        pointer.add(Calendar.MILLISECOND, pointer[Calendar.MILLISECOND] * -1)
        pointer.add(Calendar.SECOND, pointer[Calendar.SECOND] * -1)
        if (minutes <= 30) {
            pointer[Calendar.MINUTE] = 0
        } else {
            pointer[Calendar.MINUTE] = 30
        }
        pointer.add(Calendar.MINUTE, -30)
    }
}
