/*
 * Holds analytics cluster settings that Gson reads from keys prefixed with dynatrace, and
 * Parcelize lets the object travel in a Bundle or Intent.
 */
package com.ralrevex.orionandroid.model.cq5

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Every parameter has a default, so missing strings become empty, while isManagedCluster stays
 * null.
 */
@Parcelize
data class AnalyticsConfig(
        @SerializedName(value = "dynatraceClusterURL")
        val clasterUrl: String = "",

        @SerializedName(value = "dynatraceEnvironment")
        val environment: String = "",

        @SerializedName(value = "dynatraceIsManagedCluster")
        val isManagedCluster: Boolean? = null,

        @SerializedName(value = "dynatraceApplicationID")
        val applicationID: String = ""
) : Parcelable
