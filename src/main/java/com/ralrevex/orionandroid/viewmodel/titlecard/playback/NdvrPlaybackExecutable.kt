/*
 * Assembles a network-recording playback item. It reads the recording's listing, station and CPE
 * ids from the local recording table, resolves the channel and padding through channelOf, and
 * loads a recording session and, in one mode, a bookmark. It then fills PlaybackItem. Unlike the
 * replay path, the entitlements call returns one model directly rather than a map. A missing
 * recording row or session throws IllegalStateException, while failed model calls fall back
 * through executeOrNull.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.playback

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.NdvrRecordingSessionInfoService
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel
import com.ralrevex.orionandroid.viewmodel.video.ManifestUrlCorrector
import com.ralrevex.orionandroid.viewmodel.video.VideoModel

/**
 * Playback of a network recording: the stream of its session (D3), its start position
 * (past the channel's recording padding) and what its entitlement permits. Fails for a recording
 * that isn't stored.
 */
class NdvrPlaybackExecutable(private val params: NdvrPlaybackParams) : BaseExecutable<IPlaybackItem>() {

    override fun execute(): IPlaybackItem {
        val recordingId = params.recordingId
        // Only a null cursor throws. Each of the three ids may still come back null from
        // getStringOrNull and is passed on as null.
        val (listingId, stationId, cpeId) = ContentProvider.core().table(DvrRecording.TABLE)
                .projection(DvrRecording.LISTING_ID, DvrRecording.STATION_ID, DvrRecording.CPE_ID)
                .where(DvrRecording.RECORDING_ID + " = ?")
                .whereArgs(recordingId)
                .cursor()?.use {
                    Triple(it.getStringOrNull(DvrRecording.LISTING_ID), it.getStringOrNull(DvrRecording.STATION_ID),
                            it.getStringOrNull(DvrRecording.CPE_ID))
                } ?: throw IllegalStateException("No recording $recordingId")
        val entitlements = params.entitlementsModelCall.executeOrNull() ?: IEntitlementsModel.Factory.getNotEntitledModel()
        val (channelId, paddingSeconds) = channelOf(stationId)
        // Seconds to milliseconds, e.g. 60 becomes 60000. The same value goes to the item and to
        // startPosition.
        val paddingMillis = paddingSeconds * 1000
        // Unlike the replay session, this session is built without a playout session mode.
        val session = NdvrRecordingSessionInfoService(recordingId, params.assetType.toString()).loadAndStore()
                ?: throw IllegalStateException("No session of recording $recordingId")
        val bookmark = if (params.mode == 1) params.bookmarkCall.executeOrNull() else null
        return PlaybackItem.builder()
                .setAssetType(params.assetType)
                .setAssetId(recordingId)
                .setNdvrRecordingId(recordingId)
                .setListingId(listingId)
                .setCpeId(cpeId)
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
