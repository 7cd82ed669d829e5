/*
 * Loads title-card details for a network DVR recording addressed by listing id, building on
 * RecordingDetailsByRecordingIdExecutable. It overrides the details cursor, the empty model, the
 * summary lookup and the data load so that each of them works from the listing id. The recording
 * id is taken from the first details cursor or set from outside.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details

import android.database.Cursor
import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.model.CursorModel
import by.istin.android.xcore.provider.ModelContract
import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.NdvrRecordingSummaryExecutable
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingSummary
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardInfoModelSql
import com.ralrevex.orionandroid.xcore.gson.response.DvrRecordingsResponse

class NdvrDetailsByListingIdExecutable(detailsParams: DetailsParams) : RecordingDetailsByRecordingIdExecutable(detailsParams) {
    private val listingId = detailsParams.id
    /**
     * Reading recordingId before getRecordingIdFromCursor or setRecordingId assigns this throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ndvrRecordingId: String

    /**
     * Only the first call reads the cursor, and later calls return the cached value. A null from
     * getStringOrNull becomes an empty string.
     */
    override fun getRecordingIdFromCursor(cursor: Cursor): String {
        if (!(::ndvrRecordingId.isInitialized)) {
            ndvrRecordingId = cursor.getStringOrNull("NDVR_RECORDING_ID").orEmpty()
        }
        return ndvrRecordingId
    }

    override val recordingId: String
        get() = ndvrRecordingId

    fun setRecordingId(recordingId: String) {
        this.ndvrRecordingId = recordingId
    }

    override fun getDetailsCursor(): CursorModel? {
        return ContentProvider.core()
                .uri(ModelContract.getSQLQueryUri(TitleCardInfoModelSql.getNdvrInfoSqlByListingId(), DvrRecording.URI))
                .whereArgs(listingId, listingId)
                .cursor()
    }

    override val emptyModel: TitleCardDetailsModel
        get() = TitleCardDetailsModel.getEmptyListingModelBuilder().build()

    /**
     * Queries the summary with listingId; any exception gives null.
     */
    override fun getNdvrRecordingSummaryByRecordingId(recordingId: String): INdvrRecordingSummary? {
        return try {
            NdvrRecordingSummaryExecutable(listingId).execute()
        } catch (ignored: Exception) {
            null
        }
    }

    override fun loadData() =
            NdvrDetailsByListingIdService(listingId).forceUpdate(true).loadAndStore() as DvrRecordingsResponse?
}
