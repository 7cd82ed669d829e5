/*
 * Builds the replay TV date filter list from the server time: a catch-all entry, today, six single
 * past days, and seven- and fourteen-day ranges. Labels come from the injected resource provider,
 * or from DateFormatUtils for the older single days.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.repository.dates

import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.extensions.calculateDate
import com.ralrevex.orionandroid.extensions.resetToStartOfDay
import com.ralrevex.orionandroid.network.util.DateUtil
import com.ralrevex.orionandroid.replaytvservice.domain.model.date.DAYS
import com.ralrevex.orionandroid.replaytvservice.domain.model.date.ReplayTvDateModel
import com.ralrevex.orionandroid.utils.DateFormatUtils

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReplayTvDatesRepository : IReplayTvDatesRepository, KoinComponent {

    /**
     * Resolved on first use of dates, not when the repository is constructed.
     */
    private val serverTime: IServerTime by lazy(ServerTimeSupplier)
    private val resourceDependencies: IResourceDependencies by inject()

    /**
     * This is a getter, not a stored value, so each access reads the server time anew and builds a
     * new list of ten entries.
     */
    override val dates: List<ReplayTvDateModel>
        get() = DateUtil.getCalendar().run {
            timeInMillis = serverTime.serverTime
            // Runs before the offsets below, so they start from the reset time, not the raw server
            // time.
            resetToStartOfDay()
            // Offsets -1 to -6 feed single-day entries, and -7 and -14 feed the range entries. The
            // variable names lag the labels by one: yesterday holds offset -2 and is tagged
            // ONE_DAY_BEFORE_YESTERDAY.
            val dateInLast24h = calculateDate(-1)
            val yesterday = calculateDate(-2)
            val twoDaysAgo = calculateDate(-3)
            val threeDaysAgo = calculateDate(-4)
            val fourDaysAgo = calculateDate(-5)
            val fiveDaysAgo = calculateDate(-6)
            val lastSevenDays = calculateDate(-7)
            val lastFourteenDays = calculateDate(-14)
            // Entry order is fixed: ALL comes first with -1 in place of a timestamp, then today
            // using the reset time, then the older days, then the two ranges.
            listOf(
                ReplayTvDateModel(-1, DAYS.ALL, resourceDependencies.getReplayTvResourceProvider().getAllDays()),
                ReplayTvDateModel(timeInMillis, DAYS.TODAY, resourceDependencies.getReplayTvResourceProvider().getToday()),
                ReplayTvDateModel(dateInLast24h.timeInMillis, DAYS.YESTERDAY, resourceDependencies.getReplayTvResourceProvider().getYesterday()),
                ReplayTvDateModel(yesterday.timeInMillis, DAYS.ONE_DAY_BEFORE_YESTERDAY, DateFormatUtils.getLocalDateDaysDetailed(yesterday.timeInMillis)),
                ReplayTvDateModel(twoDaysAgo.timeInMillis, DAYS.TWO_DAYS_BEFORE_YESTERDAY, DateFormatUtils.getLocalDateDaysDetailed(twoDaysAgo.timeInMillis)),
                ReplayTvDateModel(threeDaysAgo.timeInMillis, DAYS.THREE_DAYS_BEFORE_YESTERDAY, DateFormatUtils.getLocalDateDaysDetailed(threeDaysAgo.timeInMillis)),
                ReplayTvDateModel(fourDaysAgo.timeInMillis, DAYS.FOUR_DAYS_BEFORE_YESTERDAY, DateFormatUtils.getLocalDateDaysDetailed(fourDaysAgo.timeInMillis)),
                ReplayTvDateModel(fiveDaysAgo.timeInMillis, DAYS.FIVE_DAYS_BEFORE_YESTERDAY, DateFormatUtils.getLocalDateDaysDetailed(fiveDaysAgo.timeInMillis)),
                ReplayTvDateModel(lastSevenDays.timeInMillis, DAYS.LAST_SEVEN_DAYS, resourceDependencies.getReplayTvResourceProvider().getLastSevenDays()),
                ReplayTvDateModel(lastFourteenDays.timeInMillis, DAYS.LAST_FOURTEEN_DAYS, resourceDependencies.getReplayTvResourceProvider().getLastFourteenDays())
            )
        }

    companion object
}
