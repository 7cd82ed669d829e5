/*
 * Loads bookmarks synchronously by POSTing a JSON-serialized RequestFilter to the bookmarks search
 * endpoint. The request goes through the microservices HTTP data source and is parsed by the
 * processor named in proccessorKey. Subclasses can change the request and the processor key by
 * overriding the two open properties.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.backendservices

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest

import com.google.gson.Gson
import com.ralrevex.orionandroid.network.api.IBookmarksServiceApi
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.request.RequestFilter
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.response.BookmarkResponseEntry

open class BookmarksByFilterBackendService(private val requestFilter: RequestFilter?) :
        BaseBookmarkVPMicroService<Array<BookmarkResponseEntry>>() {

    /**
     * executeSync blocks the calling thread until the data source and processor finish, and
     * returns the parsed entries, which may be null.
     */
    override fun loadAndStoreForLoggedInUser(): Array<BookmarkResponseEntry>? {
        return Core.with(ContextHolder.get())
                .setDataSourceRequest(dataSourceRequest
                        .setProcessorKey(proccessorKey)
                        .setDataSourceKey("xcore:microServicesHttpDataSource"))
                .executeSync<Array<BookmarkResponseEntry>?>()
    }

    /**
     * The getter builds a new request on every access, so subclasses can change the returned
     * object without affecting other loads.
     */
    open val dataSourceRequest: DataSourceRequest
        get() {
            // Gson serializes a null filter as the JSON literal null.
            val filterJson = Gson().toJson(requestFilter, RequestFilter::class.java)
            return PostDataSourceRequest(IBookmarksServiceApi.Impl.postSearchBookmarksUri(),
                    filterJson).also { request ->
                        request.setCacheable(true)
                        // Forcing the update makes every load reach the endpoint even though the
                        // request is cacheable; the view-state subclass replaces this flag.
                        request.setForceUpdateData(true)
                        // The same JSON string is sent as the POST body and also attached under
                        // this parameter key.
                        request.putParam("BOOKMARKS_REQUEST_FILTER", filterJson)
                    }
        }

    /**
     * Names the processor that parses the response; subclasses can swap it.
     */
    open val proccessorKey: String
        get() = "xcore:microservice:base_bookmark_processor"
}
