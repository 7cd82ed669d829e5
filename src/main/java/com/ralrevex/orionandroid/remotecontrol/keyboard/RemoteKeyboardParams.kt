/*
 * Parcelable launch arguments carried in the intent extra, used to choose and configure the
 * presenter.
 */
package com.ralrevex.orionandroid.remotecontrol.keyboard

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RemoteKeyboardParams(
        val boxType: String,
        val deviceIp: String?,
        val isRemoteButtonsAvailable: Boolean) : Parcelable
