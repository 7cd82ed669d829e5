/*
 * Maps the whole-day distance between two epoch-millisecond times to a DAYS value, using calendars
 * from DateUtil.
 */
package com.ralrevex.orionandroid.replaytvservice.presentation.extensions

import com.ralrevex.orionandroid.network.util.DateUtil
import com.ralrevex.orionandroid.replaytvservice.domain.model.date.DAYS

fun Long.calculateDaysBetween(calculatedDayTime: Long): DAYS {
    val dateBegin = DateUtil.getCalendar()
    dateBegin.timeInMillis = this
    val dateEnd = DateUtil.getCalendar()
    dateEnd.timeInMillis = calculatedDayTime
    // Only counts 1 to 7 and 14 have their own value; any other result, such as 0, 10 or a
    // negative count, falls back to TODAY.
    return when (DateUtil.daysBetween(dateBegin, dateEnd).toInt()) {
        1 -> DAYS.YESTERDAY
        2 -> DAYS.ONE_DAY_BEFORE_YESTERDAY
        3 -> DAYS.TWO_DAYS_BEFORE_YESTERDAY
        4 -> DAYS.THREE_DAYS_BEFORE_YESTERDAY
        5 -> DAYS.FOUR_DAYS_BEFORE_YESTERDAY
        6 -> DAYS.FIVE_DAYS_BEFORE_YESTERDAY
        7 -> DAYS.LAST_SEVEN_DAYS
        14 -> DAYS.LAST_FOURTEEN_DAYS
        else -> DAYS.TODAY
    }
}
