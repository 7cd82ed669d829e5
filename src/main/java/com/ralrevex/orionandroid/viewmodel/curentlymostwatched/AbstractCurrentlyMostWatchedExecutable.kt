package com.ralrevex.orionandroid.viewmodel.curentlymostwatched

import android.os.Handler
import android.os.Looper

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest
import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.executors.ICallBuilder
import com.ralrevex.orionandroid.executors.IUpdate
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.viewmodel.channel.ChannelItemConverter
import com.ralrevex.orionandroid.viewmodel.channel.ChannelsDAO
import com.ralrevex.orionandroid.viewmodel.channel.ChannelsService
import com.ralrevex.orionandroid.viewmodel.channel.IChannelItem
import com.ralrevex.orionandroid.viewmodel.channel.trends.ITrendingChannelsModel
import com.ralrevex.orionandroid.xcore.impl.processor.TrendsChannelsProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.TrendsProcessor

/**
 * The channels most watched right now: the backend's trending order of stations, from the offset
 * on and at most maxItems of them, each with the listing it airs now (stored in the Trends table).
 * While someone is subscribed, a subclass may reload through runnable on handler.
 */
abstract class AbstractCurrentlyMostWatchedExecutable<T> : BaseExecutable<T>() {

    protected var handler: Handler? = null
    protected var runnable: Runnable? = null

    private var offset = 0
    private var maxItems = LinearTrendsStateExecutable.MAX_ITEMS_DEFAULT
    private val stationIds = ArrayList<String>()

    protected fun resetItems() {
        stationIds.clear()
    }

    protected fun applyOffsetAndMaxItems(offset: Int, maxItems: Int) {
        this.offset = maxOf(0, offset)
        this.maxItems = maxOf(0, maxItems)
    }

    /**
     * Loads the trending order and the trending listings, then reads the channels of the chosen
     * stations in that order; a station without a channel is left out.
     */
    protected fun buildChannelItems(): List<IChannelItem> {
        val context = ContextHolder.get()
        val order = Core.with(context)
                .setDataSourceRequest(DataSourceRequest(Api.Trends.getTrendsChannelsOrder(offset + maxItems)))
                .setProcessorKey(TrendsChannelsProcessor.KEY)
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync() as ITrendingChannelsModel?
        stationIds.addAll((order?.stationIds ?: emptyList()).drop(offset).take(maxItems))
        if (stationIds.isEmpty()) return emptyList()
        Core.with(context)
                .setDataSourceRequest(DataSourceRequest(Api.Trends.getTrendsListing(0, offset + maxItems, true)))
                .setProcessorKey(TrendsProcessor.KEY)
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync()
        // the channels as the channel list has them (stored for a day)
        ChannelsService().loadAndStore()
        val dao = ChannelsDAO()
        val converter = ChannelItemConverter.Factory.newInstance()
        val items = ArrayList<IChannelItem>()
        for (stationId in stationIds) {
            val cursor = dao.allChannels().where("${Channel.STATION_ID} = ?").whereArgs(stationId).limit(1).cursor()
            try {
                if (cursor != null) items.add(converter.convert(cursor, dao.getIndexesHolder(cursor)))
            } finally {
                CursorUtils.close(cursor)
            }
        }
        return items
    }

    override fun subscribe(subscription: IUpdate<T>) {
        // the first subscriber starts the reloads, the last one stops them
        if (subscribers.isEmpty()) {
            val reload = Runnable {
                ICallBuilder.Impl.CACHED_THREAD_POOL.execute {
                    try {
                        execute()?.let { sendResultToSubscribers(it) }
                    } catch (e: Exception) {
                        sendErrorToSubscribers(e)
                    }
                }
            }
            handler = Handler(Looper.getMainLooper())
            runnable = reload
        }
        super.subscribe(subscription)
    }

    override fun unsubscribe(subscription: IUpdate<T>) {
        super.unsubscribe(subscription)
        if (subscribers.isEmpty()) stopReloads()
    }

    override fun unsubscribeAll() {
        super.unsubscribeAll()
        stopReloads()
    }

    private fun stopReloads() {
        runnable?.let { handler?.removeCallbacks(it) }
        runnable = null
    }
}
