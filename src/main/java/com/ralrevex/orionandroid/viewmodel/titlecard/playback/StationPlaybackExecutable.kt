/*
 * Builds a live playback item for a station. The entitlements call may fail and fall back to the
 * not-entitled model, the stream comes from VideoByStationExecutable, and the channel id comes
 * from channelOf. No start position, padding or bookmark is set.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.playback

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel
import com.ralrevex.orionandroid.viewmodel.video.VideoByStationExecutable
import com.ralrevex.orionandroid.viewmodel.video.VideoStationParams

/**
 * Live playback of a station: its stream, with what the station's entitlement permits. Fails
 * when the station has no stream of the asset type.
 */
class StationPlaybackExecutable(private val params: StationPlaybackParams) : BaseExecutable<IPlaybackItem>() {

    override fun execute(): IPlaybackItem {
        val entitlements = params.entitlementsModelCall.executeOrNull() ?: IEntitlementsModel.Factory.getNotEntitledModel()
        val video = VideoByStationExecutable(VideoStationParams(params.stationId, params.assetType)).execute()
                ?: throw IllegalStateException("No ${params.assetType} stream for station ${params.stationId}")
        return PlaybackItem.builder()
                .setAssetType(params.assetType)
                .setAssetId(params.stationId)
                .setChannelId(channelOf(params.stationId).first)
                .setVideoModel(video)
                .setPermissionModel(entitlements.permissionModel)
                .setConvivaModel(params.convivaModelCall.executeOrNull())
                .build()
    }
}
