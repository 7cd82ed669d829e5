/*
 * Reuses the filter-based bookmark load for view states. It caches results for 30 minutes, lets
 * the caller choose whether to force a refresh, and parses them with a separate processor.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.backendservices

import by.istin.android.xcore.source.DataSourceRequest

import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.request.RequestFilter

open class BookmarksViewStateByFilterBackendService(private val forceUpdate: Boolean,
													requestFilter: RequestFilter?) :

		BookmarksByFilterBackendService(requestFilter) {

    /**
     * The request is a new object from the parent getter, so these changes stay with this load.
     * 1800000 ms is 30 × 60 × 1000, and forceUpdate replaces the parent's forced true.
     */
    override val dataSourceRequest: DataSourceRequest
        get() = super.dataSourceRequest.also { request ->
            // 30 minutes
            request.setCacheExpiration(1800000L)
            request.setForceUpdateData(forceUpdate)
        }

    /**
     * Points parsing at the view-state processor instead of the base bookmark processor.
     */
    override val proccessorKey: String
        get() = "xcore:microservice:view:state:base_bookmark_processor"

}
