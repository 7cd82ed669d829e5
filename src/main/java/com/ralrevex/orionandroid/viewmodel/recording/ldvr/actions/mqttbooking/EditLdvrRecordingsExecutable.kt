/*
 * Turns each selected item into one action and sends them all in a single online request to a
 * locally recording box. Items of type "single" go through singleEventAction, and every other type
 * goes through seriesAction. singleEventAction and sendEditRequest sit in the internal companion
 * so that EditLdvrSeriesEpisodesExecutable can reuse them for episode lists. The
 * DvrDeleteSelection affects only series actions.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.mqttbooking

import by.istin.android.xcore.ContentProvider
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider
import com.ralrevex.orionandroid.componentprovider.recordings.ldvr.ILdvrActionManager
import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrEditDetails
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionDetails
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionType
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrEditActionDetails
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrJointEditActionDetails
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOnlineActionRequest
import com.ralrevex.orionandroid.mqtt.model.ldvr.LdvrEditActionType
import com.ralrevex.orionandroid.viewmodel.recording.dvr.DvrDeleteSelection
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem

/**
 * Deletes or cancels the chosen rows of the recordings section on the box, in one request: a
 * single recording is cancelled while planned and deleted otherwise; a show or season loses its
 * recorded episodes, its planned ones, or both, as the selection says.
 */
class EditLdvrRecordingsExecutable(
        private val recordings: Collection<IDvrRecordingItem>,
        private val mode: DvrDeleteSelection
) : BaseExecutable<Unit>() {

    override fun execute() {
        // Any type other than "single" takes the series path, so a "season" item and a "show" item
        // are both handled by seriesAction.
        sendEditRequest(recordings.map { if (it.type == SINGLE) singleEventAction(it) else seriesAction(it) })
    }

    private fun seriesAction(item: IDvrRecordingItem): LdvrActionDetails {
        // The channel id is read from the stored recording row with the item's id. A null cursor
        // or a missing row gives null, and that null is passed on unchanged.
        val channelId = ContentProvider.core().table(DvrRecording.TABLE)
                .projection(DvrRecording.CHANNEL_ID)
                .where(DvrRecording.RECORDING_ID + " = ?").whereArgs(item.recordingId)
                .cursor()?.use { if (it.moveToFirst()) it.getString(0) else null }
        // Only a season item sends its season number. A show item sends null.
        val seasonNumber = if (item.type == SEASON) item.seasonNumber else null
        // A local helper, so the cancel and delete details share the series id, channel and season
        // and differ only in the edit type.
        fun details(type: LdvrEditActionType) = LdvrEditDetails(deleteType = type.type, seriesId = item.recordingId,
                channelId = channelId, seasonNumber = seasonNumber)
        // Every selection is sent with source "show", even for a season item.
        return when (mode) {
            DvrDeleteSelection.DELETE_PLANNED ->
                LdvrEditActionDetails(LdvrActionType.CANCEL, item.recordingId, SHOW, details(LdvrEditActionType.CANCEL_SERIES))
            DvrDeleteSelection.DELETE_RECORDED ->
                LdvrEditActionDetails(LdvrActionType.DELETE, item.recordingId, SHOW, details(LdvrEditActionType.DELETE_SERIES))
            // DELETE_ALL puts both the cancel details and the delete details into one joint action
            // under the DELETE action type.
            DvrDeleteSelection.DELETE_ALL -> LdvrJointEditActionDetails(LdvrActionType.DELETE, item.recordingId, SHOW,
                    details(LdvrEditActionType.CANCEL_SERIES), details(LdvrEditActionType.DELETE_SERIES))
        }
    }

    internal companion object {
        private const val SINGLE = "single"
        private const val SEASON = "season"
        private const val SHOW = "show"

        /**
         * A recording that resolves to PLANNED is cancelled with the cancel-single type. Every
         * other resolved state is deleted with the delete-single type. In both cases the recording
         * id fills the action and the details.
         */
        fun singleEventAction(item: IDvrRecordingItem): LdvrActionDetails =
                if (RecordingState.resolveBy(item.recordingState) == RecordingState.PLANNED) {
                    LdvrEditActionDetails(LdvrActionType.CANCEL, item.recordingId, SINGLE,
                            LdvrEditDetails(LdvrEditActionType.CANCEL_SINGLE_EVENT.type, recordingId = item.recordingId))
                } else {
                    LdvrEditActionDetails(LdvrActionType.DELETE, item.recordingId, SINGLE,
                            LdvrEditDetails(LdvrEditActionType.DELETE_SINGLE_EVENT.type, recordingId = item.recordingId))
                }

        /**
         * The request goes to the first box that records locally; without one nothing is sent.
         */
        fun sendEditRequest(actions: List<LdvrActionDetails>) {
            // An empty list returns before the box lookup, so nothing is sent and nothing throws.
            if (actions.isEmpty()) return
            // Takes the first box from getBoxes. When the list is empty, this throws
            // IllegalStateException rather than returning.
            val boxId = IBoxProvider.Impl.get().getBoxes(0, 0, "EOS", 4).firstOrNull()?.id
                    ?: throw IllegalStateException("no box records locally")
            // The flag is true when more than one action is sent. For example, two selected rows
            // give true and one row gives false.
            ILdvrActionManager.Impl.get().performRecordingAction(LdvrOnlineActionRequest(boxId, actions.size > 1, actions))
        }
    }
}
