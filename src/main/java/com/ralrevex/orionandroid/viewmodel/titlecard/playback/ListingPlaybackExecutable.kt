/*
 * Assembles a replay playback item for one listing from several sources. The entitlement comes
 * from a map keyed by listing id, the station from the local listing table, and the channel and
 * padding from channelOf. It also loads a fresh replay session and, in one mode, a bookmark.
 * Failed model calls fall back to defaults through executeOrNull, but a missing session aborts
 * with IllegalStateException. The padding in milliseconds goes both to the item and to
 * startPosition, so the two agree.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.playback

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.model.playout.PlayoutSessionMode
import com.ralrevex.orionandroid.viewmodel.listing.ListingSessionInfoService
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel
import com.ralrevex.orionandroid.viewmodel.video.ManifestUrlCorrector
import com.ralrevex.orionandroid.viewmodel.video.VideoModel

/**
 * Replay playback of a listing: the stream of its replay session (D2), start position (past the
 * channel's recording padding) and what its entitlement permits.
 */
class ListingPlaybackExecutable(private val params: ListingPlaybackParams) : BaseExecutable<IPlaybackItem>() {

    override fun execute(): IPlaybackItem {
        val listingId = params.listingId
        // Falls back to the not-entitled model when the call fails and also when the map has no
        // entry for this listing id.
        val entitlements = params.entitlementsModelCall.executeOrNull()?.get(listingId)
                ?: IEntitlementsModel.Factory.getNotEntitledModel()
        // The listing's station from the local table, or null when no cursor comes back.
        val stationId = ContentProvider.core().table(Listing.TABLE)
                .projection(Listing.STATION_ID)
                .where(Listing.ID_AS_STRING + " = ?")
                .whereArgs(listingId)
                .cursor()?.use { it.getStringOrNull(Listing.STATION_ID) }
        val (channelId, paddingSeconds) = channelOf(stationId)
        // Padding is stored in seconds. For example, 120 becomes 120000 ms, and channelOf gives 0
        // for a missing or non-numeric value.
        val paddingMillis = paddingSeconds * 1000
        val session = ListingSessionInfoService(listingId, params.assetType.toString(),
                if (HorizonConfig.getInstance().isOboUser) PlayoutSessionMode.ONLINE else PlayoutSessionMode.LIMITED).loadAndStore()
                ?: throw IllegalStateException("No replay session of listing $listingId")
        // Only mode 1 resumes from a bookmark, so every other mode skips the bookmark call.
        val bookmark = if (params.mode == 1) params.bookmarksModelCall.executeOrNull() else null
        return PlaybackItem.builder()
                .setAssetType(params.assetType)
                .setAssetId(listingId)
                .setListingId(listingId)
                .setChannelId(channelId)
                .setVideoModel(VideoModel.builder()
                        .setStream(ManifestUrlCorrector.correct(session.url, params.assetType, false))
                        .setProtection(session.protectionKey ?: "")
                        .setContentLocator(session.contentLocator ?: "")
                        .build())
                .setStationPaddingMillis(paddingMillis)
                .setStartPosition(startPosition(params.mode, params.offset, bookmark, paddingMillis))
                .setPermissionModel(entitlements.permissionModel)
                .setConvivaModel(params.convivaModelCall.executeOrNull())
                .build()
    }
}
