/*
 * Builds the LdvrEditDetails needed to cancel or delete one recorded event. execute looks up the
 * DVR recording tied to listingId and maps the numeric action code to an LdvrEditActionType. It
 * returns the recording id together with that type.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions

import android.annotation.SuppressLint
import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.provider.ModelContract
import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrEditDetails
import com.ralrevex.orionandroid.mqtt.model.ldvr.LdvrEditActionType

class LdvrEditSingleRecordingModelExecutable(
        private val listingId: String,
        private val actionType: Int
) : BaseExecutable<LdvrEditDetails>() {

    @SuppressLint("SwitchIntDef")
    override fun execute(): LdvrEditDetails {
        val uri = ModelContract.getSQLQueryUri(singleQuery, Listing.URI)
        return ContentProvider.core().uri(uri).whereArgs(listingId).cursor().use { cursor ->
            checkNotNull(cursor) {"recording is not found"}
            // Only codes 2 (cancel single event) and 4 (delete single event) are accepted. Other
            // values throw IllegalArgumentException after the cursor is opened, and use still
            // closes it.
            val type = when (actionType) {
                2 -> LdvrEditActionType.CANCEL_SINGLE_EVENT.type
                4 -> LdvrEditActionType.DELETE_SINGLE_EVENT.type
                else -> throw IllegalArgumentException("invalid LdvrActionMessageType value: $actionType")
            }
            LdvrEditDetails(
                    recordingId = cursor.getAsString(RECORDING_ID),
                    deleteType = type
            )
        }
    }

    private companion object {
        private const val RECORDING_ID = "recordingId"
        private const val LISTING_ID = "listingId"
        private const val ID_AS_STRING = "id_as_string"

        /**
         * Although this is a LEFT JOIN, the WHERE clause filters on the listing side, so
         * recordings with no matching listing row never appear. The lookup is matched on the
         * listing's id_as_string.
         */
        private val singleQuery = "SELECT d.$RECORDING_ID," +
                "l.scCridImi" +
                " FROM ${DvrRecording.TABLE} AS d" +
                " LEFT JOIN ${Listing.TABLE} AS l" +
                " ON d.$LISTING_ID = l.${ID_AS_STRING}" +
                " WHERE l.${ID_AS_STRING} = ?"
    }
}
