/*
 * Builds one trending lane from a single network call. The vod permission decides which search
 * types are asked for, and the response is read from the okhttp data source and parsed by Gson
 * into a SearchResult. Its TV programmes, then its movies and series, become TrendingItem values.
 * Each TV programme costs one database lookup for its channel's station title. The items are
 * wrapped together with the lane's id, which serves as their order position.
 */
package com.ralrevex.orionandroid.viewmodel.trending

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.XCoreHelper
import by.istin.android.xcore.source.DataSourceRequest
import by.istin.android.xcore.source.IDataSource
import by.istin.android.xcore.utils.Holder
import com.google.gson.Gson
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager
import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.extensions.util.IOUtils
import com.ralrevex.orionandroid.model.trending.ITrendingModel
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.xcore.gson.search.SearchResult
import java.io.InputStream

/**
 * The lane of what is searched most in the last 24 hours: TV programmes (shown with their
 * channel's title) and, with the "vod" permission, movies and series. [id] is the lane's position
 * on its page; [title] and [providerId] name the lane and the page's provider.
 */
class TrendingExecutable(private val id: Int, private val title: String?, private val providerId: Int) :
    BaseExecutable<ITrendingModel>() {

    override fun execute(): ITrendingModel {
        // With vod, both search types are sent joined by a comma; without it, only the TV
        // programme type is asked for, so movies and series never reach the lane.
        val catalog = if (IPermissionManager.Impl.get().hasPermissions("vod")) {
            "${Api.SearchV2.SEARCH_TYPE.tvPrograms},${Api.SearchV2.SEARCH_TYPE.moviesAndSeries}"
        } else {
            Api.SearchV2.SEARCH_TYPE.tvPrograms.name
        }
        val dataSource = XCoreHelper.get().getAppService<IDataSource<InputStream>>("xcore:okhttpdatasource")
        // MAX_ITEMS (20) goes into the trending URI. setForceUpdateData(true) asks the data source
        // for fresh data instead of a kept copy.
        val request = DataSourceRequest(Api.SearchV2.getTrendingUri(MAX_ITEMS, catalog)).setForceUpdateData(true)
        // use closes the stream once it is parsed. A null stream, or a parse that gives null,
        // leaves result null, and the lane is then returned with no items instead of failing.
        val result = dataSource.getSource(request, Holder(false))?.use {
            Gson().fromJson(IOUtils.toString(it), SearchResult::class.java)
        }
        // TV programmes come first and movies and series after, each in response order. Only TV
        // programmes carry a station id and provider title and have listing set to true.
        val items = ArrayList<ITrendingModel.ITrendingItem>()
        result?.tvPrograms?.entries?.forEach {
            items.add(TrendingItem(it.id, it.title, stationTitle(it.stationId), it.image, it.stationId, true))
        }
        result?.moviesAndSeries?.entries?.forEach {
            items.add(TrendingItem(it.id, it.title, null, it.image, null, false))
        }
        return TrendingModel(items, id)
    }

    /**
     * A null station id skips the query and gives null. Otherwise one Channel row with that
     * station id is read for its station title, and the result is null when the cursor is null.
     */
    private fun stationTitle(stationId: String?): String? = stationId?.let {
        ContentProvider.core().table(Channel.TABLE).projection(Channel.STATION_TITLE)
            .where("${Channel.STATION_ID} = ?").whereArgs(it).limit(1).cursor()
            ?.use { cursor -> cursor.getStringOrNull(Channel.STATION_TITLE) }
    }

    /**
     * orderPosition is the lane's id, so lanes can be put back in page order.
     */
    private data class TrendingModel(private val trendingItems: List<ITrendingModel.ITrendingItem>, private val orderPosition: Int) : ITrendingModel {
        override fun getTrendingItems() = trendingItems
        override fun getOrderPosition() = orderPosition
    }

    private data class TrendingItem(
        private val id: String?,
        private val title: String?,
        private val providerTitle: String?,
        private val imageUri: String?,
        private val stationId: String?,
        private val listing: Boolean
    ) : ITrendingModel.ITrendingItem {
        override fun getId() = id
        override fun getTitle() = title
        override fun getProviderTitle() = providerTitle
        override fun getImageUri() = imageUri
        override fun getStationId() = stationId
        override fun isListing() = listing
    }

    private companion object {
        const val MAX_ITEMS = 20
    }
}
