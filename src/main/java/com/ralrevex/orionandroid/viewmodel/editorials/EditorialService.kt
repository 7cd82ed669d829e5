package com.ralrevex.orionandroid.viewmodel.editorials

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest
import com.ralrevex.orionandroid.backendservice.BackendService
import com.ralrevex.orionandroid.dbentities.editorial.Editorial
import com.ralrevex.orionandroid.network.api.Api

/**
 * Fetches the editorial feed [feedId] and stores it (the editorial and its media groups). The
 * feed id travels as a request parameter, which the Editorial entity keys its rows by.
 */
class EditorialService(private val feedId: String) : BackendService<Any?>() {

    override fun loadAndStore(): Any? {
        val request = DataSourceRequest(Api.Editorials.getEditorialByFeedId(feedId))
            .setCacheable(true)
            .setForceUpdateData(isForceUpdate)
        request.putParam(Editorial.FEED_ID, feedId)
        return Core.with(ContextHolder.get())
            .setDataSourceRequest(request)
            .setProcessorKey(PROCESSOR_KEY)
            .setDataSourceKey("xcore:okhttpdatasource")
            .executeSync()
    }

    companion object {
        /** The key of the processor that stores an Editorial object. */
        const val PROCESSOR_KEY = "xcore:editorial:object:processor"
    }
}
