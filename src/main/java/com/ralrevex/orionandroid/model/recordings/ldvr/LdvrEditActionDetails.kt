/*
 * Action details carrying LdvrEditDetails, left open so subclasses can add fields. Companion
 * helpers derive an event id and a source type from the edit details, both keyed on whether
 * seriesId is present.
 */
package com.ralrevex.orionandroid.model.recordings.ldvr

import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrEditDetails

open class LdvrEditActionDetails(
        override val actionType: LdvrActionType,
        override val eventId: String,
        override val sourceType: String,
        val editDetails: LdvrEditDetails) : LdvrActionDetails() {

    companion object {
        // The series id takes precedence over the recording id.
        fun resolveEventId(editDetails: LdvrEditDetails): String {
            return when {
                !editDetails.seriesId.isNullOrEmpty() -> editDetails.seriesId
                // Reached only when seriesId is null or empty; a null or empty recordingId then
                // falls through to the exception.
                !editDetails.recordingId.isNullOrEmpty() -> editDetails.recordingId
                else -> throw IllegalArgumentException("recordingId && seriesId is null in $editDetails")
            }
        }

        fun resolveSourceType(editDetails: LdvrEditDetails): String {
            // Uses the same seriesId test as resolveEventId: details that would resolve to
            // recordingId give "single".
            return if (editDetails.seriesId.isNullOrEmpty()) "single" else "show"
        }
    }
}
