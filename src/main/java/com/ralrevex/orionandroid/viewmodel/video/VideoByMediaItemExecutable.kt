/*
 * Resolves a playable video model for a media item id and video asset type. It first tries to
 * refresh the item's details into storage, then reads the stored media item by real_id. With that
 * row's _ID it reads one video row of the requested asset type that has a streaming URL. A URL
 * containing the configured placeholder goes through the playback executable when back office is
 * on and yields null otherwise. Any other URL is built into a VideoModel.
 */
package com.ralrevex.orionandroid.viewmodel.video

import android.provider.BaseColumns

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem
import com.ralrevex.orionandroid.dbentities.video.Video
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getBooleanOrNull
import com.ralrevex.orionandroid.extensions.getLongOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.model.model.MediaType
import com.ralrevex.orionandroid.model.playout.PlayoutSessionMode
import com.ralrevex.orionandroid.viewmodel.mediaitem.MediaItemPlaybackVideoModelExecutable
import com.ralrevex.orionandroid.viewmodel.titlecard.details.MediaItemDetailsService

class VideoByMediaItemExecutable(private val params: VideoParams) : BaseExecutable<IVideoModel>() {

    /**
     * Captured once when the executable is constructed; the placeholder and the back-office and
     * OBO flags are read from it during execute.
     */
    private val config: HorizonConfig = HorizonConfig.getInstance()

    override fun execute(): IVideoModel? {
        return with(params) {
            try {
                // Runs before the queries, so when it succeeds the rows read below come from this
                // load.
                MediaItemDetailsService(id).loadAndStore()
            } catch (ignored: Exception) {
                // failures are ignored; the query below works on the stored data
            }

            ContentProvider.core()
                    .table(MediaItem.TABLE)
                    .where("real_id = ?")
                    .whereArgs(id)
                    .projection(
                            BaseColumns._ID,
                            "listingId",
                            "isReplayTv",
                            "latestBroadcastEndTime",
                            "mediaType"
                    )
                    .limit(1)
                    .cursor()?.use { cursorMediaItem ->
                        val listingId = cursorMediaItem.getStringOrNull("listingId").orEmpty()
                        // A missing end time becomes 0, which keeps isReplayTVFutureContent false
                        // whenever server time is positive.
                        val latestBroadcastEndTime = cursorMediaItem.getLongOrNull("latestBroadcastEndTime") ?: 0L
                        val mediaType = cursorMediaItem.getStringOrNull("mediaType").orEmpty()
                        val isReplayTv = cursorMediaItem.getBooleanOrNull("isReplayTv") ?: false
                        // True only for a replay item with a listing whose last broadcast ends
                        // strictly after server time: end 2000 against server time 1000 gives
                        // true, and end 1000 against 1000 gives false.
                        val isReplayTVFutureContent = (!listingId.isEmpty()
                                && isReplayTv
                                && latestBroadcastEndTime > IServerTime.Impl.get().serverTime)
                        // The _ID is the key that video rows store in MEDIA_ITEM_ID, so a row
                        // without it throws here rather than reaching the not-found error.
                        val databaseId = cursorMediaItem.getStringOrNull(BaseColumns._ID)
                                ?: throw IllegalStateException("MediaItem without databaseId.")
                        // This return leaves execute with the video result, which is null when the
                        // video cursor is null or its streamingUrl is null.
                        return ContentProvider.core()
                                .table(Video.TABLE)
                                .limit(1)
                                .where("${Video.MEDIA_ITEM_ID} = ?"
                                        + " AND assetType = ?"
                                        + " AND streamingUrl IS NOT NULL")
                                .whereArgs(databaseId, assetType.toString())
                                .projection("streamingUrl",
                                        "contentLocator",
                                        "protectionKey",
                                        "duration")
                                .cursor()?.use { cursorVideo ->
                                    cursorVideo.getStringOrNull("streamingUrl")?.let { streamingUrl ->
                                        val realStreamUrl = config.oespStreamingUrlPlaceholder
                                        // The match ignores case, and a null or empty placeholder
                                        // never counts as a match.
                                        if (!realStreamUrl.isNullOrEmpty()
                                                && streamingUrl.contains(realStreamUrl, true)) {
                                            if (config.isBackOffice) {
                                                // OBO users get an ONLINE playout session; other
                                                // back-office users get LIMITED.
                                                MediaItemPlaybackVideoModelExecutable(
                                                        id,
                                                        assetType.toString(),
                                                        if (config.isOboUser) PlayoutSessionMode.ONLINE else PlayoutSessionMode.LIMITED).execute()
                                            } else {
                                                null
                                            }
                                        } else {
                                            // A missing protection key or content locator becomes
                                            // an empty string, and the stream is rewritten from
                                            // the asset type and the future-content flag.
                                            VideoModel.builder()
                                                    .setProtection(cursorVideo.getStringOrNull("protectionKey") ?: "")
                                                    .setStream(ManifestUrlCorrector.correct(streamingUrl, assetType, isReplayTVFutureContent))
                                                    .setContentLocator(cursorVideo.getStringOrNull("contentLocator") ?: "")
                                                    .setContentType(MediaType.fromValue(mediaType))
                                                    .build()
                                        }
                                    }
                                }
                    }
            // Reached only when the media item cursor is null, because a non-null cursor always
            // returns or throws inside its use block.
            throw IllegalStateException("MediaItem not found. Params $params")
        }
    }
}
