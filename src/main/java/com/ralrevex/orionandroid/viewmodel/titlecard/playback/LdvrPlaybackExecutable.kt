/*
 * Builds a playback item for an LDVR recording id, with the entitled permission model and a video
 * model from VideoByLdvrIdExecutable; a null video model aborts with IllegalStateException. The
 * DvrRecording row that matches the LDVR id then supplies the CPE id, the nDVR recording id and a
 * Conviva model. LdvrSessionInfo supplies the DRM scheme, keyed by that recording id.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.playback

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory
import com.ralrevex.orionandroid.viewmodel.conviva.IBaseConvivaModel
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IPermissionModel
import com.ralrevex.orionandroid.viewmodel.video.VideoByLdvrIdExecutable
import com.ralrevex.orionandroid.viewmodel.video.VideoParams
import com.ralrevex.orionandroid.xcore.impl.model.dvr.LdvrSessionInfo

class LdvrPlaybackExecutable(private val videoParams: VideoParams,
                             val mode: Int,
                             val offset: Long) : BaseExecutable<IPlaybackItem>() {

    @Throws(Exception::class)
    override fun execute(): IPlaybackItem {
        // Only the id and assetType of videoParams reach the video lookup, and the start position
        // is fixed at 0.
        return PlaybackItem.builder().setAssetType(videoParams.assetType).setStartPosition(0)
                .setPermissionModel(IPermissionModel.Impl.getEntitledBuilder().build())
                .setVideoModel(VideoByLdvrIdExecutable(VideoParams(videoParams.id, videoParams.assetType)).execute()
                        ?: throw IllegalStateException("Empty videoModel for params $videoParams"))
                .also { builder ->
                    ContentProvider.core().table(DvrRecording.TABLE)
                            .projection("recordingId", "CPE_ID").where("LDVR_ID = ?")
                            .whereArgs(videoParams.id)
                            .cursor()?.use {
                                // Recording-dependent fields are set only when the row has a
                                // recordingId; otherwise, or when no cursor comes back, the item
                                // is built without a CPE id, Conviva model or DRM scheme.
                                it.getString("recordingId")?.let { recordingId ->
                                    builder.setCpeId(it.getString("CPE_ID"))
                                            .setNdvrRecordingId(recordingId)
                                            // 6 is the LDVR playback type
                                            .setConvivaModel(IViewModelFactory.Impl.get().titleCardViewModelFactory.getRecordingConvivaModelByRecordingId(recordingId, 6).execute() as IBaseConvivaModel)
                                    // The DRM scheme is keyed by the nDVR recording id rather than
                                    // the LDVR id; with no cursor, the scheme stays unset.
                                    ContentProvider.core().table(LdvrSessionInfo.TABLE)
                                            .projection(LdvrSessionInfo.DRM_SCHEME)
                                            .where(LdvrSessionInfo.NDVR_RECORDING_ID + " = ?")
                                            .whereArgs(recordingId).cursor()
                                            ?.use { builder.setDrmScheme(CursorUtils.getString(LdvrSessionInfo.DRM_SCHEME, it)) }
                                }
                            }

                }
                .build()
    }
}
