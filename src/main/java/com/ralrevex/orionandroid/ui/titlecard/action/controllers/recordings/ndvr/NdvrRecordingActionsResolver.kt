/*
 * Maps an nDVR recording button and its status to the set of action codes a title card may offer,
 * or to null when no case matches. getRecordingActions picks a case: for single buttons it uses
 * the not-scheduled flag, then recordingState plus the type and source strings; for series buttons
 * it uses status flags in a fixed order. It then hands a code list to buildGroupedActions, which
 * strips codes 1, 2, 5 and 8 for unentitled stations and wraps the rest in a map.
 * getBlackoutNotificationModel stands apart and only builds a notification from a string resource.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.ndvr

import android.content.Context
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.notifications.model.NotificationModel
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.NdvrRecordingStatusDetails
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.RecordingActionsModel
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.NdvrRecordingButtonDetails
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState
import kotlin.jvm.JvmStatic

class NdvrRecordingActionsResolver {

    companion object {

        /**
         * Mutates the list it is given, so callers pass fresh mutableListOf literals and no one
         * else sees the removals. The map is keyed by the code itself, so a duplicate code yields
         * one entry, and the list order is not kept.
         */
        private fun buildGroupedActions(actions: MutableList<Int>, details: NdvrRecordingButtonDetails):
                RecordingActionsModel.NdvrRecording.Grouped {

            // Actions that are not available when the station is not entitled
            if (!details.isStationEntitled) {
                // On a MutableList<Int>, remove takes an element, not an index, so it drops the
                // first occurrence of that code and does nothing when the code is absent. Example:
                // a not-scheduled series gives [1, 2], both are removed, and the result is a
                // Grouped with an empty map, not null.
                actions.remove(2)
                actions.remove(1)
                actions.remove(8)
                actions.remove(5)
            }

            val map = HashMap<Int, NdvrRecordingActionModel>().also {
                actions.forEach { action ->
                    it[action] = NdvrRecordingActionModel(action)
                }
            }

            return RecordingActionsModel.NdvrRecording.Grouped(map)
        }

        @JvmStatic
        fun getBlackoutNotificationModel(context: Context): NotificationModel {
            return NotificationModel(
                viewType = 1,
                iconType = 1,
                message = context.getString(R.string.NDVR_RECORDING_IS_NOT_POSSIBLE_BLACKOUT_TEXT))
        }

        @JvmStatic
        fun getRecordingActions(
                buttonDetails: NdvrRecordingButtonDetails?,
                statusDetails: NdvrRecordingStatusDetails?
        ): RecordingActionsModel.NdvrRecording? {

            // If either input is missing, no actions can be derived, so the caller gets null
            // rather than an empty group.
            if (buttonDetails == null || statusDetails == null) {
                return null
            }

            // Single recording button
            if (buttonDetails.isSingle) {
                val isSeries = !buttonDetails.isSingle
                val notScheduled = statusDetails.isNotScheduled
                val type = buttonDetails.type
                val source = buttonDetails.source
                val recordingState = buttonDetails.recordingState
                // Each string is compared with the literal on the left, so a null type or source
                // just makes the flag false.
                val isSingleSingle = !isSeries && "single" == type && "single" == source
                val isMultiShow = isSeries && "single" == type && "show" == source
                val isMultiSingle = isSeries && "single" == type && "single" == source

                // Checked before recordingState. A not-scheduled single button returns Single
                // holding only code 2. Unlike every other non-null result, this one skips
                // buildGroupedActions, so code 2 stays even for an unentitled station.
                if (notScheduled) {
                    return RecordingActionsModel.NdvrRecording.Single(hashMapOf(2 to NdvrRecordingActionModel(2)))
                }

                // A null recordingState skips the when entirely and falls through to the final
                // return null.
                recordingState?.let {
                    when (it) {
                        // These five states share one branch; a single/single button gets [0],
                        // which the entitlement filter never touches.
                        RecordingState.QUOTA_EXCEEDED,
                        RecordingState.PARTIALLY_RECORDED,
                        RecordingState.RECORDED,
                        RecordingState.REPLACED,
                        RecordingState.FAILED -> {
                            if (isSingleSingle) {
                                return buildGroupedActions(mutableListOf(0), buttonDetails)
                            }
                            if (isMultiShow) {
                                return buildGroupedActions(
                                    mutableListOf(0, 8),
                                    buttonDetails
                                )
                            }
                            if (isMultiSingle) {
                                return buildGroupedActions(
                                    mutableListOf(1, 0),
                                    buttonDetails
                                )
                            }
                        }
                        // A single/single button gets [4, 6]; neither code is in the entitlement
                        // filter, so both always survive.
                        RecordingState.ONGOING -> {
                            if (isSingleSingle) {
                                return buildGroupedActions(
                                    mutableListOf(4, 6),
                                    buttonDetails
                                )
                            }
                            if (isMultiShow) {
                                return buildGroupedActions(
                                    mutableListOf(
                                        4,
                                        5
                                    ), buttonDetails
                                )
                            }
                            if (isMultiSingle) {
                                return buildGroupedActions(
                                    mutableListOf(
                                        1,
                                        4,
                                        6
                                    ), buttonDetails
                                )
                            }
                        }
                        // A single/single button in PLANNED yields [3] only, unaffected by
                        // entitlement.
                        RecordingState.PLANNED -> {
                            if (isSingleSingle) {
                                return buildGroupedActions(mutableListOf(3), buttonDetails)
                            }
                            if (isMultiShow) {
                                return buildGroupedActions(
                                    mutableListOf(1, 0),
                                    buttonDetails
                                )
                            }
                            if (isMultiSingle) {
                                return buildGroupedActions(
                                    mutableListOf(1, 3),
                                    buttonDetails
                                )
                            }
                        }
                        else -> {}
                    }
                }
                // Reached when recordingState is null, when it is a state outside the three
                // branches, or when no flag in the matching branch holds.
                return null
            }

            // Series recording button

            if (statusDetails.isNotScheduled) {
                // Series checks run top to bottom and the first true condition wins, so when
                // several flags hold together, the earlier case decides the actions.
                return buildGroupedActions(
                    mutableListOf(
                        1,
                        2
                    ), buttonDetails
                )
            }
            // Currently recording is tested before scheduled, so this pair gives [1, 4, 6];
            // without entitlement, code 1 drops and [4, 6] remain.
            if (statusDetails.isCurrentlyRecording && statusDetails.isRecordThisEpisode) {
                return buildGroupedActions(
                    mutableListOf(
                        1,
                        4,
                        6
                    ), buttonDetails
                )
            }
            // Gives [4, 5]; an unentitled station keeps only 4.
            if (statusDetails.isCurrentlyRecording && statusDetails.isRecordCompleteSeries) {
                return buildGroupedActions(
                    mutableListOf(
                        4,
                        5
                    ), buttonDetails
                )
            }
            if (statusDetails.isScheduled && statusDetails.isRecordThisEpisode) {
                return buildGroupedActions(
                    mutableListOf(
                        1,
                        3
                    ), buttonDetails
                )
            }
            // Code 5 alone; without entitlement the filter removes it, leaving a Grouped with an
            // empty map.
            if (statusDetails.isScheduled && statusDetails.isRecordCompleteSeries) {
                return buildGroupedActions(
                    mutableListOf(
                        5
                    ), buttonDetails
                )
            }
            // Same list as the case above, reached only when none of the earlier conditions
            // matched.
            if (statusDetails.isScheduledEpisodeInFocusOtherIsOngoing) {
                return buildGroupedActions(
                    mutableListOf(
                        5
                    ), buttonDetails
                )
            }
            // Gives [0, 8]; without entitlement, only 0 remains.
            if (statusDetails.isSeriesEpisodePartOfSeries) {
                return buildGroupedActions(
                    mutableListOf(
                        0,
                        8
                    ), buttonDetails
                )
            }
            // Gives [1, 0]; without entitlement, only 0 remains.
            if (statusDetails.isEpisodeRecordedNoSeriesScheduled) {
                return buildGroupedActions(
                    mutableListOf(
                        1,
                        0
                    ), buttonDetails
                )
            }
            // No status flag matched, so the series button gets no action model at all.
            return null
        }
    }

}
