package com.ralrevex.orionandroid.viewmodel.mediaitem

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.model.playout.PlayoutSessionMode
import com.ralrevex.orionandroid.viewmodel.video.IVideoModel
import com.ralrevex.orionandroid.viewmodel.video.VideoModel

/**
 * The video of a media item played through a playout session: the session info is requested
 * (and stored) for the media item, asset type and session mode, and the stored row of the same
 * media item and mode is read when the request gives nothing. Null when neither has a URL.
 */
class MediaItemPlaybackVideoModelExecutable(private val mediaItemId: String,
                                            private val assetType: String,
                                            private val sessionMode: PlayoutSessionMode) : BaseExecutable<IVideoModel>() {

    override fun execute(): IVideoModel? {
        val response = try {
            MediaItemSessionInfoService(mediaItemId, assetType, sessionMode).loadAndStore()
        } catch (ignored: Exception) {
            // the stored session info is read below
            null
        }
        if (response?.url != null) {
            return VideoModel.builder()
                    .setStream(response.url)
                    .setProtection(response.protectionKey ?: "")
                    .setContentLocator(response.contentLocator ?: "")
                    .build()
        }
        return ContentProvider.core()
                .table(MediaItemSessionInfo.TABLE)
                .projection(MediaItemSessionInfo.URL, MediaItemSessionInfo.PROTECTION_KEY, MediaItemSessionInfo.CONTENT_LOCATOR)
                .where("${MediaItemSessionInfo.MEDIAITEM_ID} = ? AND ${MediaItemSessionInfo.PLAYOUT_SESSION_MODE} = ?")
                .whereArgs(mediaItemId, sessionMode.mode)
                .cursor()?.use { cursor ->
                    cursor.getStringOrNull(MediaItemSessionInfo.URL)?.let { url ->
                        VideoModel.builder()
                                .setStream(url)
                                .setProtection(cursor.getStringOrNull(MediaItemSessionInfo.PROTECTION_KEY) ?: "")
                                .setContentLocator(cursor.getStringOrNull(MediaItemSessionInfo.CONTENT_LOCATOR) ?: "")
                                .build()
                    }
                }
    }
}
