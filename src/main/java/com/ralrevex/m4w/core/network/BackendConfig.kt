package com.ralrevex.m4w.core.network

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Class contains reference to base url and api path
 */
@Parcelize
data class BackendConfig(
        val baseUrl: String,
        val apiPath: String,
        val appName: String,
        val country: String,
        val playerBaseUrl: String,
        val baseAdsHost: String,
        val convivaCustomerKey: String?,
        val convivaGatewayUrl: String?,
        val advertisementId: String) : Parcelable
