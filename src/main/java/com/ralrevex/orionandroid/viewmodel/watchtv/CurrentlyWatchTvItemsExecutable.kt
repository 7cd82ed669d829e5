/*
 * For each channel in the given list, finds in the Trends table the one listing airing at server
 * time and wraps the channel and that listing into a watch-TV item, keeping channel order. Every
 * query uses the same projection, so the column helper built from the first non-empty cursor is
 * reused by all later items. It also tracks the earliest end time among the listings found, which
 * is returned with the items.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.model.CursorModel
import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.model.watchtv.IWatchTvItemsModel
import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel
import com.ralrevex.orionandroid.viewmodel.channel.IChannelItem
import com.ralrevex.orionandroid.xcore.impl.model.Trends

import kotlin.math.min

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CurrentlyWatchTvItemsExecutable(private val channelsList: List<IChannelItem>) : BaseExecutable<IWatchTvItemsModel>(),
    KoinComponent {

    private val resourceDependencies: IResourceDependencies by inject()

    private val serverTime: IServerTime
    /**
     * Set to Long.MAX_VALUE in init and only ever lowered; it stays at Long.MAX_VALUE if no
     * listing is found, and execute() does not reset it.
     */
    private var listingFinishTime: Long
    private val noDataTimeFrame: String
    private val adultFilter: String

    override fun execute(): IWatchTvItemsModel {
        val list = mutableListOf<IWatchTvModel.IWatchTvItem>()
        var listingCursorColumns: WatchTvItemImpl.ListingCursorColumns? = null
        for (item in channelsList) {
            val stationId = item.stationId
            // Server time is read again for each channel, so each query uses the clock at the time
            // of its own lookup.
            val currentTime = serverTime.serverTime
            // The match is half-open: a listing from 100 to 200 is current from 100 up to 199, and
            // at 200 only a listing starting at 200 matches.
            val cursorModel: CursorModel? = ContentProvider.core()
                    .projection(*projectionColumns)
                    .table(Trends.TABLE)
                    .where("station_id = ? AND start_time <= ? AND end_time > ? ")
                    .whereArgs(stationId, currentTime, currentTime)
                    .limit(1)
                    .cursor()
            try {
                if (cursorModel != null && !CursorUtils.isEmpty(cursorModel)) {
                    if (cursorModel.moveToFirst()) {
                        // Items added before the first hit get null columns, and later items reuse
                        // this one helper.
                        if (listingCursorColumns == null) {
                            listingCursorColumns = WatchTvItemImpl.ListingCursorColumns(cursorModel)
                        }
                        // A null end time falls back to the current minimum, so the minimum stays
                        // the same; end times of 1500 and then 1000 leave 1000.
                        val finishTime: Long = cursorModel.getAsLong("end_time")
                                ?: listingFinishTime
                        listingFinishTime = min(listingFinishTime, finishTime)
                    }
                }
                // An item is added even when no listing was found, so every channel gets exactly
                // one item.
                list.add(WatchTvItemImpl(item, cursorModel, noDataTimeFrame, adultFilter, listingCursorColumns))
            } finally {
                CursorUtils.close(cursorModel)
            }
        }
        return WatchTvItemsModel(list, listingFinishTime)
    }

    companion object {
        private val projectionColumns = arrayOf(
            "LISTING_ID",
            "station_id",
            "start_time",
            "end_time",
            "start_time_as_string",
            "end_time_as_string",
            "title",
            "ADULT_STATE",
            "is_replay_tv_available"
        )
    }

    init {
        listingFinishTime = Long.MAX_VALUE
        noDataTimeFrame = resourceDependencies.getTvGuideNoDataTimeFrame()
        adultFilter = resourceDependencies.getTvGuideAdult()
        serverTime = IServerTime.Impl.get()
    }
}
