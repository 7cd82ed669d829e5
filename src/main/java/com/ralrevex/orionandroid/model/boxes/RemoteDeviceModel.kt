/*
 * Parcelable description of a remote device; @Parcelize generates the parceling code, and ip may
 * be null.
 */
package com.ralrevex.orionandroid.model.boxes

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class RemoteDeviceModel(
    val id: String,
    val type: String,
    val name: String,
    val ip: String?,
    val isAvailable: Boolean,
) : Parcelable
