/*
 * Holds the session info parsed from JSON by Gson and made parcelable; each of the four fields is
 * nullable and stays null when its key is absent.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ldvr.playout

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class LdvrSessionInfoResponse(
    @SerializedName("thumbnailServiceUrl") val thumbnailServiceUrl: String? = null,
    @SerializedName("protectionKey") val protectionKey: String? = null,
    @SerializedName("contentLocator") val contentLocator: String? = null,
    @SerializedName("drmScheme") val drmScheme: String? = null
) : Parcelable
