package com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrEditDetails

/**
 * The edit details of a listing's local recording for an edit type: 2 (cancel) and 4 (delete)
 * act on the single event, 3 (cancel) and 5 (delete) on the whole series.
 */
class LdvrEditDetailsExecutable(
        private val listingId: String,
        private val editType: Int
) : BaseExecutable<LdvrEditDetails>() {

    override fun execute(): LdvrEditDetails = when (editType) {
        2, 4 -> LdvrEditSingleRecordingModelExecutable(listingId, editType).execute()
        3, 5 -> LdvrEditSeriesRecordingModelExecutable(listingId, editType).execute()
        else -> throw IllegalArgumentException("invalid LdvrActionMessageType value: $editType")
    }
}
