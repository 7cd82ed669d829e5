/*
 * Loads linear (broadcast listing) episodes of a series for the episode picker, on top of
 * BaseEpisodesListExecutable. loadEpisodesListFromNetwork first requests one page of listings in a
 * time window around server time. It uses that page's total count to queue the remaining pages and
 * fetches them in parallel. When the user holds the recordings permission, it then refreshes the
 * show's nDVR episodes. Every listing request goes through fetchListingArray, which shares one
 * cacheable request setup and turns any failure into null.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker

import android.text.format.DateUtils

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest

import com.ralrevex.orionandroid.componentprovider.offline.IOfflineAvailabilityController
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.componentprovider.viewmodel.IBookmarksModelFactory
import com.ralrevex.orionandroid.extensions.executeParallelBlocking
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.model.bookmarks.IBookmark
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.network.api.Range
import com.ralrevex.orionandroid.network.util.DateUtil
import com.ralrevex.orionandroid.viewmodel.listing.ListingIdsByMediaGroupIdExecutable
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.service.EpisodesOfShowService
import com.ralrevex.orionandroid.xcore.gson.response.ListingArrayResponse

internal class LinearEpisodesListExecutable(parentId: String,
                                            seriesIndicatorLabel: String,
                                            episodeIndicatorLabel: String) : BaseEpisodesListExecutable(parentId, seriesIndicatorLabel, episodeIndicatorLabel) {

    // 1 selects the linear episodes type
    override fun getEpisodesByParentIdSql() = EpisodePickerSql().getQuery(1)

    override fun getItemType() = 0

    /**
     * Episode ids are only looked up when downloads are enabled in the current country; otherwise,
     * or if the lookup throws, the list is empty.
     */
    override fun getEpisodesIds(parentId: String): List<String> {
        if (!IOfflineAvailabilityController.Impl.get().isDownloadsEnabledInCountry()) {
            return emptyList()
        }
        return try {
            ListingIdsByMediaGroupIdExecutable(parentId).execute()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Bookmarks come from the factory variant chosen by isVPBookmarksAvailable, and any failure
     * yields an empty list instead of an error.
     */
    override fun loadParentBookmark(id: String): List<IBookmark> {
        return try {
            val horizonConfig = HorizonConfig.getInstance()
            IBookmarksModelFactory.Impl.get(horizonConfig.isVPBookmarksAvailable).getBookmarksByMediaGroupIdCall(id).execute()
        } catch (e: Exception) {
            emptyList()
        }
    }

    @Throws(InterruptedException::class)
    override fun loadEpisodesListFromNetwork(mediaGroupId: String) {
        val horizonConfig = HorizonConfig.getInstance()
        val hoursBackward = horizonConfig.hoursBackward
        val hoursForward = horizonConfig.hoursForward
        // Server time is read once and reused for every page, so all page requests share the same
        // time window.
        val serverTime = IServerTime.Impl.get().serverTime
        val initialRange = Range.create()
        val url = buildEpisodesUrl(mediaGroupId, hoursBackward, hoursForward, serverTime, initialRange)
        val listingArrayResponse = fetchListingArray(url, isForceUpdate)
        if (listingArrayResponse != null) {
            val totalResults = listingArrayResponse.getTotalResults()
            val ranges = mutableListOf<Range>()
            var range = initialRange
            // Ranges are advanced with next() until one ends at or beyond totalResults; e.g. if
            // each range covered 50 items and totalResults were 120, ranges ending at 100 and 150
            // would be queued, while a first page that already covers everything queues nothing.
            while (range.end < totalResults) {
                range = range.next()
                ranges.add(range)
            }
            if (ranges.isNotEmpty()) {
                // The remaining pages are requested concurrently and this call blocks until they
                // finish; their responses are not read here.
                ranges.executeParallelBlocking { pageRange ->
                    val urlEpisodes = buildEpisodesUrl(mediaGroupId, hoursBackward, hoursForward, serverTime, pageRange)
                    fetchListingArray(urlEpisodes, isForceUpdate)
                }
            }
        }
        // A failure while refreshing recordings does not propagate, so the listing load above
        // still counts as done.
        if (IPermissionManager.Impl.get().hasPermissions("recordings")) {
            try {
                EpisodesOfShowService(mediaGroupId).forceUpdate(true).loadAndStore()
            } catch (e: Exception) { }
        }
    }

    override fun loadEntitlements(parentId: String) {}

    override fun getEntitlementsUrl() = Api.Entitlements.getListingsEntitlements("")

    /**
     * Any exception, including a result that is null or not a ListingArrayResponse (the cast then
     * throws), becomes a null return.
     */
    private fun fetchListingArray(url: String?, forceUpdate: Boolean): ListingArrayResponse? {
        return try {
            Core.with(ContextHolder.get())
                    .setDataSourceRequest(getDataSourceRequest(url, forceUpdate))
                    .setProcessorKey("xcore:listing:array:processor")
                    .setDataSourceKey("xcore:okhttpdatasource")
                    .executeSync() as ListingArrayResponse
        } catch (ignored: Exception) {
            null
        }
    }

    /**
     * Responses are cacheable for one day, and forceRequest is passed through as the force-update
     * flag.
     */
    fun getDataSourceRequest(url: String?, forceRequest: Boolean): DataSourceRequest {
        return DataSourceRequest(url)
                .setCacheExpiration(DateUtils.DAY_IN_MILLIS)
                .setForceUpdateData(forceRequest)
                .setCacheable(true)
    }

    companion object {
        private fun buildEpisodesUrl(mediaGroupId: String, hoursBackward: Int, hoursForward: Int, time: Long, range: Range): String {
            // With hoursBackward 2 and hoursForward 3, startTime is roundedTime minus 7,200,000 ms
            // and endTime is roundedTime plus 10,800,000 ms; if roundUpTo returns null, the window
            // is built around 0.
            val roundedTime = DateUtil.roundUpTo(60, time) ?: 0L
            val startTime = roundedTime - hoursBackward * DateUtils.HOUR_IN_MILLIS
            val endTime = roundedTime + hoursForward * DateUtils.HOUR_IN_MILLIS
            return Api.Listings.getEpisodesByTime(mediaGroupId, startTime, endTime, range)
        }
    }
}
