package com.ralrevex.orionandroid.viewmodel.titlecard.playback

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel

/**
 * Replay playback of a listing: its replay stream, start position (past the channel's recording
 * padding) and what its entitlement permits.
 */
class ListingPlaybackExecutable(private val params: ListingPlaybackParams) : BaseExecutable<IPlaybackItem>() {

    override fun execute(): IPlaybackItem {
        val listingId = params.listingId
        val entitlements = params.entitlementsModelCall.executeOrNull()?.get(listingId)
                ?: IEntitlementsModel.Factory.getNotEntitledModel()
        val stationId = ContentProvider.core().table(Listing.TABLE)
                .projection(Listing.STATION_ID)
                .where(Listing.ID_AS_STRING + " = ?")
                .whereArgs(listingId)
                .cursor()?.use { it.getStringOrNull(Listing.STATION_ID) }
        val (channelId, paddingSeconds) = channelOf(stationId)
        val paddingMillis = paddingSeconds * 1000
        val bookmark = if (params.mode == 1) params.bookmarksModelCall.executeOrNull() else null
        return PlaybackItem.builder()
                .setAssetType(params.assetType)
                .setAssetId(listingId)
                .setListingId(listingId)
                .setChannelId(channelId)
                .setVideoModel(listingVideo(listingId, params.assetType))
                .setStationPaddingMillis(paddingMillis)
                .setStartPosition(startPosition(params.mode, params.offset, bookmark, paddingMillis))
                .setPermissionModel(entitlements.permissionModel)
                .setConvivaModel(params.convivaModelCall.executeOrNull())
                .build()
    }
}
