/*
 * Turns a picked date into new ReplayTvState date fields through copy, leaving channel, provider,
 * genre and sort unchanged.
 */
package com.ralrevex.orionandroid.replaytvservice.presentation.extensions

import com.ralrevex.orionandroid.replaytvservice.domain.model.date.DAYS
import com.ralrevex.orionandroid.replaytvservice.domain.model.date.ReplayTvDateModel
import com.ralrevex.orionandroid.replaytvservice.presentation.ReplayTvState
import com.ralrevex.orionandroid.utils.DateFormatUtils

fun ReplayTvState.updateTvStateByDate(dateModel: ReplayTvDateModel) =
        when (dateModel.days) {
            // A single day sets dayStart to the formatted time and clears start, so after this
            // call at most one of the two fields is set.
            DAYS.TODAY,
            DAYS.YESTERDAY,
            DAYS.ONE_DAY_BEFORE_YESTERDAY,
            DAYS.TWO_DAYS_BEFORE_YESTERDAY,
            DAYS.THREE_DAYS_BEFORE_YESTERDAY,
            DAYS.FOUR_DAYS_BEFORE_YESTERDAY,
            DAYS.FIVE_DAYS_BEFORE_YESTERDAY -> copy(
                    dayStart = DateFormatUtils.getLocalDateFull(dateModel.time),
                    start = null)
            // Multi-day ranges set start instead and clear dayStart.
            DAYS.LAST_SEVEN_DAYS,
            DAYS.LAST_FOURTEEN_DAYS -> copy(
                    dayStart = null,
                    start = DateFormatUtils.getLocalDateFull(dateModel.time))
            // ALL clears both fields; since the when is the function's result, any new DAYS value
            // needs its own branch here.
            DAYS.ALL -> copy(dayStart = null, start = null)
        }
