/*
 * Fetches the FAQ data from the settings API URL through the xcore pipeline and returns the parsed
 * response.
 */
package com.ralrevex.orionandroid.viewmodel.settings.backendservices

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest

import com.ralrevex.orionandroid.backendservice.BackendServiceWithCondition
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.xcore.gson.response.FAQResponse

class FaqBackendService : BackendServiceWithCondition<FAQResponse>() {

    /**
     * Requests the URL through the okhttp data source, parses it with the FAQ array processor via
     * executeSync, and casts the result to a nullable FAQResponse.
     */
    override fun loadAndStoreChecked(): FAQResponse? {
        return Core.with(ContextHolder.get())
                .setDataSourceRequest(DataSourceRequest(Api.Settings.getFAQUrl(), "OKHTTP_CACHE_CONTROL_VERSION"))
                .setProcessorKey("xcore:faq:array:processor")
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync()
                as FAQResponse?
    }
}
