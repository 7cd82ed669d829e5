/*
 * Parcelable holder for the manifestURL JSON field, null when the field is missing.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ldvr

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ManifestUrlResponse(@SerializedName("manifestURL") val manifestUrl: String? = null) : Parcelable
