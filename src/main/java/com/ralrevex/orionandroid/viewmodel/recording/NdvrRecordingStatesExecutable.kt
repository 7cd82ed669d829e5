/*
 * Returns the stored recording states for listings on a set of stations within a time window.
 * execute first tries to refresh the stored states through
 * NdvrRecordingStatusService.loadAndStore. It then fills a join query, built once in the companion
 * object, with the quoted station ids and the two bounds, and runs it on a readable
 * ContentProvider connection. Each row is mapped to an NdvrRecordingStateModel.
 */
package com.ralrevex.orionandroid.viewmodel.recording

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.model.CursorModel

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.forEach
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingStateModel
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.NdvrRecordingStateModel
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.service.NdvrRecordingStatusService
import com.ralrevex.orionandroid.xcore.impl.model.ListingShort
import com.ralrevex.orionandroid.xcore.impl.model.NdvrRecordingState

import java.util.Collections

class NdvrRecordingStatesExecutable(
        private val stationsIds: Collection<String>,
        private val startTime: Long,
        private val endTime: Long
): BaseExecutable<List<INdvrRecordingStateModel>>() {

    // Wraps a station id in SQL quotes, escaping embedded quotes
    private object StationIdQuoter : (String) -> CharSequence {
        override fun invoke(s: String): CharSequence {
            // Doubling each quote keeps an id inside a single SQL string literal, e.g. a'b becomes
            // 'a''b'.
            return "'${s.replace("'", "''")}'"
        }
    }

    companion object {
        /**
         * The template is built once per class load; its three %s placeholders are filled in
         * execute with String.format.
         */
        private val query = getQuery()
        private fun getQuery(): String {
            // Both time comparisons are strict: with startTime 100 and endTime 200, a row whose
            // ls.s is 200 or whose ls.e is 100 is left out.
            return "SELECT rs.listingId, rs.recordingState FROM ${NdvrRecordingState.TABLE} AS rs" +
                    " INNER JOIN ${ListingShort.TABLE} AS ls ON rs.listingId = ls.i" +
                    " WHERE ls.st_id IN (%s) AND ls.e > %s AND ls.s < %s"
        }
    }

    override fun execute(): List<INdvrRecordingStateModel> {
        // A failed refresh is ignored, so the query still runs against whatever states are already
        // stored.
        try {
            val ndvrRecordingStatusService = NdvrRecordingStatusService()
            ndvrRecordingStatusService.loadAndStore()
        } catch (e: Exception) {
        }
        val connection = ContentProvider.readableConnection()
        // joinToString uses its default separator, so ids A and B give 'A', 'B' for the IN list.
        val stations = stationsIds.joinToString(transform = StationIdQuoter)
        val formattedQuery = String.format(query, stations, startTime.toString(), endTime.toString())
        // use closes the cursor when the block ends, including when it ends through the return
        // inside it.
        CursorModel(connection.rawQuery(formattedQuery, null)).use { cursor ->
            val states = mutableListOf<INdvrRecordingStateModel>()
            cursor.forEach {
                // Rows without a listingId are skipped, while a missing recordingState becomes an
                // empty string.
                val listingId = cursor.getStringOrNull("listingId") ?: return@forEach
                val recordingState = cursor.getStringOrNull("recordingState") ?: ""
                states += NdvrRecordingStateModel(listingId, recordingState)
            }
            // Callers receive a read-only view of the collected list.
            return Collections.unmodifiableList(states)
        }
    }
}
