/*
 * Sends one recording booking to the recording management service as an HTTP POST for one device.
 * isLoadAllowed gates the call on a configured service URL, a non-empty household id and a
 * logged-in session. loadAndStoreChecked then builds the booking URL from the household id and
 * device id, posts the serialized booking model and returns the parsed status response.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.backendbooking

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest

import com.google.gson.Gson
import com.ralrevex.orionandroid.backendservice.BackendServiceWithCondition
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest
import com.ralrevex.orionandroid.xcore.gson.response.SuccessfulStatusResponse

class LdvrRecordingBackendBookingService(private val deviceId: String, private val bookingModel: LdvrBackendBookingModel) : BackendServiceWithCondition<SuccessfulStatusResponse>() {

    companion object {
        /**
         * Cached once for the companion. isLoadAllowed reads the household id from it, and
         * loadAndStoreChecked reads the household id from it again.
         */
        private val config = HorizonConfig.getInstance()
        private val gson: Gson = IGsonFactory.Impl.get().instance

    }

    /**
     * The URL and login flag come from a fresh getInstance call, while the household id comes from
     * the companion's cached instance.
     */
    override fun isLoadAllowed(): Boolean {
        val config = HorizonConfig.getInstance()
        return config.recordingManagementServiceUrl != null && !LdvrRecordingBackendBookingService.config.session.houseHoldId.isNullOrEmpty() && config.isLoggedIn
    }

    @Throws(Exception::class)
    override fun loadAndStoreChecked(): SuccessfulStatusResponse? {
        // Stays null when there is no household id.
        var response: SuccessfulStatusResponse? = null
        // A null household id skips the request entirely and returns null. Only isLoadAllowed
        // rejects an empty id.
        config.session.houseHoldId?.let {
            val url = Api.MicroServices.getRecordingManagementServiceApi().getBookingUrl(it, deviceId)
            val request = PostDataSourceRequest(url, gson.toJson(bookingModel))
            // Runs synchronously on the calling thread through the xcore data source and processor
            // registered under these keys. Exceptions from the request propagate to the caller, as
            // the @Throws declares.
            response = Core.with(ContextHolder.get())
                .setDataSourceRequest(request as DataSourceRequest?)
                .setDataSourceKey("xcore:successfulStatusHttpAndroidDataSource")
                .setProcessorKey("xcore:successfulStatusProcessor:processor")
                .executeSync() as SuccessfulStatusResponse?

        }
        return response
    }


}
