package com.ralrevex.orionandroid.replaytvservice.domain.model.date

/**
 * The date filters of the replay catalog: every day, the single days back to five days before
 * yesterday, then the last seven and fourteen days.
 */
enum class DAYS {
    ALL,
    TODAY,
    YESTERDAY,
    ONE_DAY_BEFORE_YESTERDAY,
    TWO_DAYS_BEFORE_YESTERDAY,
    THREE_DAYS_BEFORE_YESTERDAY,
    FOUR_DAYS_BEFORE_YESTERDAY,
    FIVE_DAYS_BEFORE_YESTERDAY,
    LAST_SEVEN_DAYS,
    LAST_FOURTEEN_DAYS
}
