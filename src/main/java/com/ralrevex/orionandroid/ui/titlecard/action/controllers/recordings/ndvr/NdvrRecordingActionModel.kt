/*
 * Holds one integer action code, made Parcelable through the @Parcelize plugin.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.ndvr

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NdvrRecordingActionModel(val type: Int) : Parcelable
