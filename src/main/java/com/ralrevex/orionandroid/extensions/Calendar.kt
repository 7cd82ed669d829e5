package com.ralrevex.orionandroid.extensions

import java.util.Calendar

/**
 * Sets the time of day, keeping the date.
 */
fun Calendar.setDayTime(hour: Int, minute: Int, second: Int, millisecond: Int) {
    set(Calendar.HOUR_OF_DAY, hour)
    set(Calendar.MINUTE, minute)
    set(Calendar.SECOND, second)
    set(Calendar.MILLISECOND, millisecond)
}

fun Calendar.resetToStartOfDay() {
    setDayTime(0, 0, 0, 0)
}

/**
 * Moves back to the start of the current hour.
 */
fun Calendar.setStartHour() {
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

fun Calendar.dayOfTheYear(): Int = get(Calendar.DAY_OF_YEAR)

/**
 * A copy of this calendar moved by the given number of days; this one is left as it is.
 */
fun Calendar.calculateDate(days: Int): Calendar = (clone() as Calendar).apply {
    add(Calendar.DAY_OF_YEAR, days)
}
