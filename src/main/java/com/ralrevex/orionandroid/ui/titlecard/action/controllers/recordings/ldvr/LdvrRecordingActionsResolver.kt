/*
 * Maps a box's status and a recording's details to the action codes a title card offers, each
 * tagged with the route it takes to the box. Single recordings choose by recording state. Series
 * recordings take the first matching flag in a fixed order. Both paths, except an unscheduled
 * single, then add resume and strip the actions that need an entitled station in
 * buildGroupedActions. A null result means no action applies.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.ldvr

import com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.RecordingActionsModel
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.LdvrRecordingStatusDetails
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState

/**
 * The recording actions offered for a local (box) recording, in the codes of the record options:
 * 0 delete, 1 complete series, 2 this episode, 3 cancel, 4 stop, 5 cancel series, 6 stop and
 * delete, 8 delete all and cancel future, 9 resume. An online box (running or in standby) takes
 * them over MQTT, any other state through the backend.
 */
class LdvrRecordingActionsResolver {

    companion object {

        /**
         * Changes the given list in place; the map is keyed by code, so a code listed twice yields
         * one entry, and a HashMap keeps no order of the list.
         */
        private fun buildGroupedActions(actions: MutableList<Int>, details: LdvrRecordingStatusDetails,
                                        approach: LdvrRecordingActionApproach): RecordingActionsModel.LdvrRecording.Grouped {
            if (details.isResumeAvailable) {
                actions.add(9)
            }
            // Actions that are not available when the station is not entitled
            if (!details.isStationEntitled) {
                // Example: a series not scheduled, on a station that is not entitled, starts as
                // [1, 2], loses both and returns an empty Grouped map rather than null.
                actions.removeAll(listOf(2, 1, 8, 5, 9))
            }
            val map = HashMap<Int, LdvrRecordingActionModel>()
            actions.forEach { map[it] = LdvrRecordingActionModel(it, approach) }
            return RecordingActionsModel.LdvrRecording.Grouped(map)
        }

        @JvmStatic
        fun getRecordingActions(boxStatus: String, details: LdvrRecordingStatusDetails): RecordingActionsModel.LdvrRecording? {
            // Any other status, including an unknown one, goes through the backend.
            val approach = if (boxStatus == "ONLINE_RUNNING" || boxStatus == "ONLINE_STANDBY") {
                LdvrRecordingActionApproach.MQTT
            } else {
                LdvrRecordingActionApproach.BACKEND
            }
            if (details.isSingle) {
                if (details.isNotScheduled) {
                    // An unscheduled single gets only 2, as Single, without the resume and
                    // entitlement steps.
                    return RecordingActionsModel.LdvrRecording.Single(hashMapOf(2 to LdvrRecordingActionModel(2, approach)))
                }
                // States not listed return null, so the card offers no local recording action for
                // them.
                return when (details.recordingState) {
                    RecordingState.RECORDED,
                    RecordingState.PARTIALLY_RECORDED,
                    RecordingState.FAILED,
                    RecordingState.REPLACED,
                    RecordingState.QUOTA_EXCEEDED -> buildGroupedActions(mutableListOf(0), details, approach)
                    RecordingState.ONGOING -> buildGroupedActions(mutableListOf(4, 6), details, approach)
                    RecordingState.PLANNED -> buildGroupedActions(mutableListOf(3), details, approach)
                    else -> null
                }
            }

            // Series recording button
            val actions = when {
                // The first true branch wins, so the order decides overlapping flags; a series
                // recording now with this episode chosen gets [1, 4, 6], plus 9 when resume is
                // available and the station is entitled.
                details.isNotScheduled -> mutableListOf(1, 2)
                details.isCurrentlyRecording && details.isRecordThisEpisode -> mutableListOf(1, 4, 6)
                details.isCurrentlyRecording && details.isRecordCompleteSeries -> mutableListOf(4, 5)
                details.isScheduled && details.isRecordThisEpisode -> mutableListOf(1, 3)
                details.isScheduled && details.isRecordCompleteSeries -> mutableListOf(5)
                details.isScheduledEpisodeInFocusOtherIsOngoing -> mutableListOf(5)
                details.isSeriesEpisodePartOfSeries -> mutableListOf(0, 8)
                // A recorded episode with no series scheduled offers recording the complete series
                // and deleting the episode.
                details.isEpisodeRecordedNoSeriesScheduled -> mutableListOf(1, 0)
                else -> return null
            }
            return buildGroupedActions(actions, details, approach)
        }
    }
}
