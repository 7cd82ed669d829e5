/*
 * Refreshes one recording's details from the backend, then answers from the local cache through
 * CachedRecordingSummaryByRecordingIdExecutable. A 404 response means the recording is gone, so
 * its row is deleted and observers of its URI are notified. Other exceptions are ignored, so stale
 * cached data is returned.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ndvr

import android.net.Uri

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.source.impl.http.exception.IOStatusException

import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.utils.ContentResolverUtils
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingSummary
import com.ralrevex.orionandroid.viewmodel.titlecard.details.NdvrDetailsService

import java.net.HttpURLConnection

internal class NdvrRecordingSummaryByRecordingIdExecutable(private val recordingId: String) : BaseExecutable<INdvrRecordingSummary?>() {
    override fun execute(): INdvrRecordingSummary? {
        try {
            NdvrDetailsService(recordingId).loadAndStore()
        } catch (e: IOStatusException) {
            // Only a 404 removes the row; any other status code leaves the cache untouched.
            if (e.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                ContentProvider.core().table(DvrRecording.TABLE)
                    .where("recordingId = ?")
                    .whereArgs(recordingId)
                    .delete()
                if (recordingId.isNotEmpty()) {
                    ContentResolverUtils.notifyChange(Uri.withAppendedPath(DvrRecording.URI, recordingId))
                }
            }
        } catch (e: Exception) {
            // other failures fall back to the cached data below
        }
        // This is reached after success or after any caught exception; after a 404 delete, it sees
        // no row for the id.
        return CachedRecordingSummaryByRecordingIdExecutable(recordingId).execute()
    }
}
