/*
 * Builds the model of the most-watched home screen widget on top of the inherited most-watched
 * pipeline. execute first calls resetItems and applyOffsetAndMaxItems on inherited state, and only
 * then calls buildChannelItems. It hands the channel items to CurrentlyWatchTvItemsExecutable to
 * learn what each channel airs now. It then maps those entries into private data classes that
 * implement the widget interfaces.
 */
package com.ralrevex.orionandroid.viewmodel.widgets

import com.ralrevex.orionandroid.viewmodel.curentlymostwatched.AbstractCurrentlyMostWatchedExecutable
import com.ralrevex.orionandroid.viewmodel.curentlymostwatched.LinearTrendsStateExecutable
import com.ralrevex.orionandroid.viewmodel.watchtv.CurrentlyWatchTvItemsExecutable
import com.ralrevex.orionandroid.viewmodel.widgets.model.IMostWatchedWidgetModel
import com.ralrevex.orionandroid.viewmodel.widgets.model.item.IMostWatchedWidgetItem

/**
 * The channels most watched now, each with the programme it airs, for the home screen widget.
 * Channels without a programme now are left out.
 */
class MostWatchedWidgetExecutable : AbstractCurrentlyMostWatchedExecutable<IMostWatchedWidgetModel>() {

    override fun execute(): IMostWatchedWidgetModel {
        resetItems()
        // Asks for the first page of trends: offset 0 and at most LinearTrendsStateExecutable's
        // default item count.
        applyOffsetAndMaxItems(0, LinearTrendsStateExecutable.MAX_ITEMS_DEFAULT)
        val watchTvItems = CurrentlyWatchTvItemsExecutable(buildChannelItems()).execute().listWatchTvItems
        // Entries flagged isEmpty are dropped and the order is kept, so the widget can get fewer
        // items than there were channels, or none.
        val items = watchTvItems.filter { !it.isEmpty }.map {
            // A missing start or end becomes empty text, so a start of "20:15" with no end gives
            // "20:15 - ".
            MostWatchedWidgetItem(
                    title = it.currentProgramTitle,
                    broadcastTime = "${it.currentListingStartTime.orEmpty()} - ${it.currentListingEndTime.orEmpty()}",
                    channelLogo = it.channelLogo,
                    imageUri = it.streamImage,
                    stationId = it.stationId)
        }
        return MostWatchedWidgetModel(items)
    }

    /**
     * The list is kept as passed in. Being a data class, two models with equal items compare
     * equal.
     */
    private data class MostWatchedWidgetModel(private val items: List<IMostWatchedWidgetItem>) : IMostWatchedWidgetModel {
        override fun getItems() = items
    }

    private data class MostWatchedWidgetItem(
            private val title: String?,
            private val broadcastTime: String,
            private val channelLogo: String?,
            private val imageUri: String?,
            private val stationId: String?
    ) : IMostWatchedWidgetItem {
        override fun getTitle() = title
        override fun getBroadcastTime() = broadcastTime
        override fun getChannelLogo() = channelLogo
        override fun getImageUri() = imageUri
        override fun getStationId() = stationId
    }
}
