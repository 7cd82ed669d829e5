package com.ralrevex.orionandroid.viewmodel.titlecard.playback

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.provider.ModelContract

import com.ralrevex.orionandroid.bookmarks.extensions.getStartPosition
import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.dbentities.video.Video
import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.model.asset.VideoAssetType
import com.ralrevex.orionandroid.model.bookmarks.IBookmark
import com.ralrevex.orionandroid.viewmodel.video.IVideoModel
import com.ralrevex.orionandroid.viewmodel.video.ManifestUrlCorrector
import com.ralrevex.orionandroid.viewmodel.video.VideoModel

/**
 * Where playback starts: mode 2 at the given offset, mode 1 where the bookmark left off (past the
 * padding), any other mode at the beginning.
 */
internal fun startPosition(mode: Int, offset: Long, bookmark: IBookmark?, paddingMillis: Long): Long = when (mode) {
    2 -> offset
    1 -> bookmark.getStartPosition(paddingMillis)
    else -> 0L
}

/**
 * A model call whose failure leaves the model out rather than failing the playback.
 */
internal fun <T> ICall<T>.executeOrNull(): T? = try {
    execute()
} catch (e: Exception) {
    null
}

/**
 * The stored replay stream of a listing in the given asset type.
 */
internal fun listingVideo(listingId: String, assetType: VideoAssetType): IVideoModel {
    val sql = "SELECT v.${Video.URL} AS URL, v.${Video.PROTECTION_KEY} AS PROTECTION, v.${Video.CONTENT_LOCATOR} AS LOCATOR " +
            "FROM ${Video.TABLE} AS v JOIN ${Listing.TABLE} AS l ON v.${Video.LISTING_ID} = l._id " +
            "WHERE l.${Listing.ID_AS_STRING} = ? AND v.${Video.ASSET_TYPE} = ? AND v.${Video.URL} IS NOT NULL LIMIT 1"
    return ContentProvider.core().uri(ModelContract.getSQLQueryUri(sql, ModelContract.getUri(Video::class.java)))
            .whereArgs(listingId, assetType.toString())
            .cursor()?.use { cursor ->
                VideoModel.builder()
                        .setStream(ManifestUrlCorrector.correct(cursor.getStringOrNull("URL")!!, assetType, false))
                        .setProtection(cursor.getStringOrNull("PROTECTION") ?: "")
                        .setContentLocator(cursor.getStringOrNull("LOCATOR") ?: "")
                        .build()
            } ?: throw IllegalStateException("No $assetType stream for listing $listingId")
}

/**
 * The channel id and recording padding (seconds) of the channel that shows a station.
 */
internal fun channelOf(stationId: String?): Pair<String?, Long> = ContentProvider.core().table(Channel.TABLE)
        .projection(Channel.CHANNEL_ID, Channel.STATION_RECORDING_PADDING)
        .where(Channel.STATION_ID + " = ?")
        .whereArgs(stationId)
        .cursor()?.use {
            it.getStringOrNull(Channel.CHANNEL_ID) to (it.getStringOrNull(Channel.STATION_RECORDING_PADDING)?.toLongOrNull() ?: 0L)
        } ?: (null to 0L)
