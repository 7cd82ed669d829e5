package com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.ldvr

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A recording action offered for a local (box) recording: its type, and how it is sent to the box.
 */
@Parcelize
data class LdvrRecordingActionModel(val type: Int, val approach: LdvrRecordingActionApproach) : Parcelable
