package com.ralrevex.orionandroid.network.api

import android.net.Uri
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig

/**
 * The recording management service, handed out through Api.MicroServices: it takes the bookings
 * for a household's box while the box can't be reached.
 */
interface IRecordingManagementServiceApi {

    fun getBookingUrl(householdId: String, deviceId: String): String

    companion object {
        @JvmField
        val Impl: IRecordingManagementServiceApi = object : IRecordingManagementServiceApi {

            override fun getBookingUrl(householdId: String, deviceId: String): String =
                    Uri.parse(HorizonConfig.getInstance().recordingManagementServiceUrl).buildUpon()
                            .appendPath("customers").appendPath(householdId)
                            .appendPath("devices").appendPath(deviceId)
                            .appendPath("bookings").build().toString()
        }
    }
}
