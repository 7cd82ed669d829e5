/*
 * Builds an on-demand playback item for a media item. It requires the id and falls back to the
 * not-entitled model when the entitlements call fails. It fetches the video through
 * VideoByMediaItemExecutable and resolves the start position from mode, offset and bookmark. No
 * channel or padding is set.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.playback

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel
import com.ralrevex.orionandroid.viewmodel.video.VideoByMediaItemExecutable
import com.ralrevex.orionandroid.viewmodel.video.VideoParams

/**
 * On-demand playback of a media item: its stream, start position and what its entitlement
 * permits.
 */
class VodPlaybackExecutable(private val params: VodPlaybackParams) : BaseExecutable<IPlaybackItem>() {

    override fun execute(): IPlaybackItem {
        // The params allow a null id, so it is checked here before any call runs.
        val mediaItemId = params.mediaItemId ?: throw IllegalStateException("No media item id")
        val entitlements = params.entitlementsModelCall.executeOrNull() ?: IEntitlementsModel.Factory.getNotEntitledModel()
        val video = VideoByMediaItemExecutable(VideoParams(mediaItemId, params.assetType)).execute()
                ?: throw IllegalStateException("No ${params.assetType} stream for media item $mediaItemId")
        val bookmark = if (params.mode == 1) params.bookmarksModelCall.executeOrNull() else null
        return PlaybackItem.builder()
                .setAssetType(params.assetType)
                .setAssetId(mediaItemId)
                .setMediaItemId(mediaItemId)
                .setVideoModel(video)
                .setStartPosition(startPosition(params.mode, params.offset, bookmark, 0L))
                .setPermissionModel(entitlements.permissionModel)
                .setConvivaModel(params.convivaModelCall.executeOrNull())
                .build()
    }
}
