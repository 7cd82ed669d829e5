/*
 * Resolves a recording id to its LDVR id and delegates to LdvrPlaybackExecutable with that id
 * swapped into the video params. If the database has no LDVR id yet, the recording details are
 * loaded and stored first, and the lookup is retried once.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.playback

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.viewmodel.titlecard.details.NdvrDetailsService
import com.ralrevex.orionandroid.viewmodel.video.VideoParams

class LdvrPlaybackByRecordingIdExecutable(private val videoParams: VideoParams,
                                          val mode: Int,
                                          val offset: Long) : BaseExecutable<IPlaybackItem>() {

    @Throws(Exception::class)
    override fun execute(): IPlaybackItem {
        getLdvrId(videoParams.id).takeUnless { it.isNullOrEmpty() }?.let {
            return LdvrPlaybackExecutable(videoParams.copy(id = it), mode, offset).execute()
        } ?: let {
            //launch call to DvrDetails api to request ldvr id by recordingId
            NdvrDetailsService(videoParams.id).loadAndStore()
            // After the refresh, a null or empty id is fatal, so callers get an
            // IllegalStateException instead of a playback item.
            getLdvrId(videoParams.id).let { ldvrId ->
                if (ldvrId.isNullOrEmpty()) {
                    throw IllegalStateException("LocalRecordingId not founded in database")
                }
                return LdvrPlaybackExecutable(videoParams.copy(id = ldvrId), mode, offset).execute()
            }
        }
    }

    companion object {
        /**
         * Yields an empty string when no cursor is returned; callers test with isNullOrEmpty,
         * which also covers a null column value.
         */
        private fun getLdvrId(recordingId: String) =
                ContentProvider.core().table(DvrRecording.TABLE)
                        .projection("LDVR_ID")
                        .where("recordingId = ?")
                        .whereArgs(recordingId)
                        .cursor()?.use { CursorUtils.getString("LDVR_ID", it) } ?: ""
    }
}
