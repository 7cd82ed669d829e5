/*
 * Posts a recording request with its outcome delivered to an IUpdate callback, and deletes
 * recordings by listing id.
 */
package com.ralrevex.orionandroid.viewmodel.recording

import com.ralrevex.orionandroid.executors.IUpdate
import com.ralrevex.orionandroid.model.recordings.RecordingRequest

interface IRecordingEditor {
    fun postRecording(requestBody: RecordingRequest, iUpdate: IUpdate<IRecordingModel?>)
    fun deleteRecordingByListingId(listingId: String)
}
