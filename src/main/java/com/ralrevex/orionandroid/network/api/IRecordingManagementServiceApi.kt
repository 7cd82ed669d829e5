package com.ralrevex.orionandroid.network.api

/**
 * The recording management service. The app hands it out through Api.MicroServices but asks it
 * for no address yet.
 */
interface IRecordingManagementServiceApi {

    companion object {
        @JvmField
        val Impl: IRecordingManagementServiceApi = object : IRecordingManagementServiceApi {}
    }
}
