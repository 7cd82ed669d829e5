/*
 * Wraps recording action results in a sealed, parcelable hierarchy split first by Ndvr or Ldvr,
 * then by Single or Grouped. Every leaf holds a HashMap from Int to that branch's action model.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings

import android.os.Parcelable
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.ldvr.LdvrRecordingActionModel
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.ndvr.NdvrRecordingActionModel
import kotlinx.android.parcel.Parcelize

sealed class RecordingActionsModel: Parcelable {

    sealed class NdvrRecording: RecordingActionsModel() {

        /**
         * Single and Grouped carry identical payloads, so only a `when` on the subtype tells them
         * apart.
         */
        @Parcelize
        data class Single(
                val result: HashMap<Int, NdvrRecordingActionModel>
        ): NdvrRecording()

        @Parcelize
        data class Grouped(
                val result: HashMap<Int, NdvrRecordingActionModel>
        ): NdvrRecording()
    }

    sealed class LdvrRecording: RecordingActionsModel() {

        @Parcelize
        data class Single(
                val result: HashMap<Int, LdvrRecordingActionModel>
        ): LdvrRecording()

        @Parcelize
        data class Grouped(
                val result: HashMap<Int, LdvrRecordingActionModel>
        ): LdvrRecording()
    }
}
