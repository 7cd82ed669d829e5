/*
 * Builds an entitlements model for each requested listing by combining stored listing data,
 * per-station channel flags, the customer's replay settings and server time. execute first fills a
 * result map from the listing data. Preview listings, and logged-in listings without a station,
 * become entitled at once. Replay and start-over listings must pass a time-window check, a
 * listing-versus-station entitlement match and the customer's minimum broadcast time. Queued
 * listings then get download entitlements batch-loaded and re-read from cache, and trickplay
 * permissions fetched at the end overwrite the permission models; every loader catches its
 * exception and falls back to a default value.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.entitlements

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.componentprovider.offline.IOfflineAvailabilityController
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getBooleanOrNull
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.network.util.DateUtil
import com.ralrevex.orionandroid.utils.MapWithDefaultValue

import java.util.Collections

/**
 * Takes the listing ids to evaluate; the same list drives the initial data query and the cache
 * read after a batch load.
 */
class ListingEntitlementsExecutable constructor(private val listingIds: List<String>) : BaseExecutable<Map<String, @JvmSuppressWildcards IEntitlementsModel>>() {

    /**
     * Evaluated once per instance on first use; when false, the replay permissions built in
     * execute switch off all rewind, skip and fast-forward controls.
     */
    private val isReplayOptedIn: Boolean by lazy {
        IPermissionManager.Impl.get().hasPermissions("replayOptedIn")
    }

    /**
     * A getter, so each access re-runs the query, which is why execute reads it once into a local;
     * on failure it falls back to a MapWithDefaultValue holding a blank ListingEntitlementData as
     * its default.
     */
    private val listingEntitlements: Map<String, ListingEntitlementData>
        get() {
            return try {
                ListingEntitlementDataExecutable(listingIds).execute()
            } catch (e: Exception) {
                MapWithDefaultValue(ListingEntitlementData())
            }

        }

    // A station without a stored entitlement flag counts as entitled; a failed query does not.
    private fun isStationEntitled(stationId: String?) = try {
        // Stays null when the cursor is null, so a missing cursor also ends up entitled through
        // the elvis below.
        var isEntitled: Boolean? = null
        ContentProvider.core().table(Channel.TABLE)
                .projection("IS_ENTITLED")
                .where("STATION_ID_FROM_CHANNEL = ?")
                .whereArgs(stationId)
                .cursor()?.use { isEntitled = it.getBooleanOrNull("IS_ENTITLED") }
        isEntitled ?: true
    } catch (e: Exception) {
        false
    }

    /**
     * Memoises isStationEntitled per station id for one execute call; a stored false is reused
     * because only a null entry triggers a lookup, and isStationEntitled never returns null.
     */
    private fun isStationEntitledCached(stationId: String, map: HashMap<String?, Boolean?>): Boolean {
        if (map[stationId] == null) {
            map[stationId] = isStationEntitled(stationId)
        }
        return map[stationId] ?: false
    }

    /**
     * Reports success as a flag instead of throwing, so execute reads cached entitlements only
     * after the batch was actually loaded and stored.
     */
    private fun loadEntitlementsBatch(list: List<String>): Boolean = try {
        MultiListingEntitlementService(list).loadAndStore()
        true
    } catch (e: Exception) {
        false
    }

    /**
     * On failure the fallback map carries the not-entitled model as its default.
     */
    private fun loadCachedEntitlements(list: List<String>): Map<String, IEntitlementsModel> {
        return try {
            CachedEntitlementsExecutable(list).execute()
        } catch (e: Exception) {
            MapWithDefaultValue(IEntitlementsModel.Factory.getNotEntitledModel())
        }
    }

    /**
     * A failure returns an empty map, so no listing receives a trickplay permission override.
     */
    private fun loadTrickplayPermissions(list: List<String>): Map<String, IPermissionModel> {
        return try {
            ListingTrickplayPermissionExecutable(list).execute()
        } catch (e: Exception) {
            Collections.emptyMap<String, IPermissionModel>()
        }
    }

    @Override
    override fun execute(): Map<String, IEntitlementsModel> {
        // Results start from the not-entitled model, passed as this map's default; later steps
        // update or replace each entry.
        val result = MapWithDefaultValue<String, IEntitlementsModel>(IEntitlementsModel.Factory.getNotEntitledModel())
        val config = HorizonConfig.getInstance()
        val isLoggedIn = config.isLoggedIn
        val isDownloadsEnabledInCountry = IOfflineAvailabilityController.Impl.get().isDownloadsEnabledInCountry
        val listingsIdsToLoadDownloadEntitlements = ArrayList<String>()
        val entitlements = listingEntitlements
        // Shared by every station lookup in this call, so each station id queries the channel
        // table at most once.
        val stationEntitlementsCache = HashMap<String?, Boolean?>()
        // Without customer data there is no replay entitlement and the minimum broadcast time is
        // 0, which every non-negative start time passes.
        val isReplayTvEntitled = config.session.customer?.isReplayTvEntitled ?: false
        val replayTvMinimumBroadcastTime = config.session.customer?.replayTvMinimumBroadcastTime ?: 0L
        val serverTime = IServerTime.Impl.get().serverTime
        // Collects the listings whose trickplay permissions are requested after the loop; ids are
        // added only where the listing was given an entitled model.
        val notEntitledListings = ArrayList<String>()
        entitlements.forEach { entry ->
            val data = entry.value
            val listingId = data.listingId
            // Entries with an empty listing id are skipped and get no result entry here.
            if (listingId.isNotEmpty()) {
                val stationId = data.stationId
                // A listing without a station counts as station-entitled without touching the
                // channel table.
                val isStationEntitled = if (stationId.isNullOrEmpty()) true else isStationEntitledCached(stationId, stationEntitlementsCache)
                result[listingId] = IEntitlementsModel.Utils.update(result[listingId], isStationEntitled = isStationEntitled)
                // Future and adult listings get no further checks and keep only the station flag
                // recorded above.
                if (!data.listingTimeDetails.isFuture && !data.isAdult) {
                    // Preview listings are fully entitled regardless of login, station or replay
                    // state.
                    if (data.isPreview) {
                        result[listingId] = IEntitlementsModel.Factory.getEntitledModel()
                        notEntitledListings.add(listingId)
                    } else {
                        // Logged-in listings with a station go through the replay checks,
                        // logged-in listings without one are entitled by the else-if below, and
                        // logged-out non-preview listings stay not entitled.
                        if (isLoggedIn && !stationId.isNullOrEmpty()) {
                            if (isReplayTvEntitled && data.isReplayAvailable) {
                                // Replay is only allowed while the listing is inside its availability window
                                val inAllowedReplayWindow = with(data.listingTimeDetails) {
                                    // Any vosdal availability other than the Long.MIN_VALUE
                                    // sentinel takes precedence and measures back from the start
                                    // of tomorrow; e.g. tomorrow beginning at 1000000 with
                                    // vosdalAvailability 300000 accepts start times from 700000
                                    // on.
                                    when {
                                        data.vosdalAvailability != Long.MIN_VALUE -> {
                                            val vosdalWindowStart = DateUtil.getBeginOfTomorrow(serverTime) - data.vosdalAvailability
                                            startTime >= vosdalWindowStart
                                        }
                                        // Past listings must have started at most
                                        // replayAvailability before server time; server time 5000
                                        // with availability 2000 accepts start times of 3000 or
                                        // later.
                                        isPast -> {
                                            startTime >= serverTime - data.replayAvailability
                                        }
                                        // Live listings use the start-over availability the same
                                        // way.
                                        isLive -> {
                                            startTime >= serverTime - data.startoverAvailability
                                        }
                                        else -> {
                                            // Listings neither past nor live never qualify; future
                                            // ones were already excluded above.
                                            false
                                        }
                                    }
                                }
                                if (inAllowedReplayWindow) {
                                    // Past listings need the replay flag and live ones the
                                    // start-over flag, each combined with the cached station
                                    // entitlement.
                                    val isListingEntitlementsMatch = stationId?.let { sId ->
                                        when {
                                            data.listingTimeDetails.isPast -> {
                                                data.isReplayEntitled && isStationEntitledCached(sId, stationEntitlementsCache)
                                            }
                                            data.listingTimeDetails.isLive -> {
                                                data.isStartoverEntitled && isStationEntitledCached(sId, stationEntitlementsCache)
                                            }
                                            else -> {
                                                false
                                            }
                                        }
                                    } ?: false

                                    if (isListingEntitlementsMatch) {
                                        // Listings that started before the customer's minimum
                                        // replay broadcast time are refused with the
                                        // replayTvNotOptedIn reason.
                                        if (data.listingTimeDetails.startTime >= replayTvMinimumBroadcastTime) {
                                            // Download entitlements are queued only for listings
                                            // that reach an entitled model, and only when
                                            // downloads are enabled in the country.
                                            if (isDownloadsEnabledInCountry) {
                                                listingsIdsToLoadDownloadEntitlements.add(listingId)
                                            }
                                            notEntitledListings.add(listingId)
                                            // Pause, playback, replay and restart are granted
                                            // here; the seeking controls depend on the opt-in and
                                            // scrubbing flags below.
                                            val permissionsModelBuilder = IPermissionModel.Impl.getNotEntitledBuilder().setPauseEntitled(true).setPlaybackEntitled(true).setReplayEntitled(true).setRestartEntitled(true)
                                            val isScrubbingEnabled = data.isScrubbingEnabled
                                            // Not opted in disables all four seeking controls;
                                            // opted in with scrubbing enables all four; opted in
                                            // without scrubbing allows only rewind and skip
                                            // backward.
                                            val resultPermissionModelBuilder = if (!isReplayOptedIn) permissionsModelBuilder.setRewindBackwardEntitled(false).setSkipBackwardEntitled(false).setFastForwardEntitled(false).setSkipForwardEntitled(false)
                                            else if (isScrubbingEnabled) permissionsModelBuilder.setRewindBackwardEntitled(true).setSkipBackwardEntitled(true).setFastForwardEntitled(true).setSkipForwardEntitled(true)
                                            else permissionsModelBuilder.setRewindBackwardEntitled(true).setSkipBackwardEntitled(true).setFastForwardEntitled(false).setSkipForwardEntitled(false)
                                            val permissionModel = resultPermissionModelBuilder.build()
                                            // The entitled model replaces the earlier entry with
                                            // the station flag and these replay permissions, which
                                            // the trickplay step at the end may still overwrite.
                                            result[listingId] = IEntitlementsModel.Utils.update(IEntitlementsModel.Factory.getEntitledModel(), isStationEntitled = isStationEntitled, permissionModel = permissionModel)
                                        } else {
                                            result[listingId] = IEntitlementsModel.Utils.update(result[listingId]!!, isStationEntitled = isStationEntitled, noEntitledReason = "replayTvNotOptedIn")
                                        }
                                    } else {
                                        // A failed listing-versus-station match keeps the existing
                                        // entry and only refreshes the station flag.
                                        result[listingId] = IEntitlementsModel.Utils.update(result[listingId]!!, isStationEntitled = isStationEntitled)
                                    }
                                }
                            }
                        } else if (isLoggedIn) {
                            if (isDownloadsEnabledInCountry) {
                                listingsIdsToLoadDownloadEntitlements.add(listingId)
                            }
                            result[listingId] = IEntitlementsModel.Factory.getEntitledModel()
                            notEntitledListings.add(listingId)
                        }
                    }
                }
            }
        }

        // Cached download entitlements are read only when listings were queued and the batch call
        // succeeded; otherwise the models built in the loop stand.
        if (listingsIdsToLoadDownloadEntitlements.isNotEmpty()) {
            val loadBatchResult = loadEntitlementsBatch(listingsIdsToLoadDownloadEntitlements)
            if (loadBatchResult) {
                // The cached read covers every requested listing id, but only the queued ones are
                // copied into the result.
                val cachedResult = loadCachedEntitlements(listingIds)
                with(listingsIdsToLoadDownloadEntitlements) {
                    forEach {
                        val cachedEntitlements = cachedResult[it]!!
                        val oldResult = result[it]!!
                        // The cached entitlements replace the entry while keeping the permission
                        // model computed in the loop.
                        result[it] = IEntitlementsModel.Utils.update(cachedEntitlements, permissionModel = oldResult.permissionModel)
                    }
                }
            }
        }

        if (notEntitledListings.isNotEmpty()) {
            // Empty keys are dropped; each remaining permission model overwrites the one set
            // earlier, including the replay permissions from the loop.
            loadTrickplayPermissions(notEntitledListings).filter { it.key.isNotEmpty() }.forEach {
                val key = it.key
                result[key] = IEntitlementsModel.Utils.update(result[it.key]!!, permissionModel = it.value)
            }
        }

        return result
    }

}
