package com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.processors

import android.content.Context

import by.istin.android.xcore.processor.impl.AbstractGsonProcessor
import by.istin.android.xcore.source.DataSourceRequest

import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.response.BookmarkResponseEntry

/**
 * Parses the bookmark service's answer, an array of bookmarks. This base stores nothing; the
 * view-state processor stores its result.
 */
open class MicroServiceBookmarksProcessor :
        AbstractGsonProcessor<Array<BookmarkResponseEntry>>(Array<BookmarkResponseEntry>::class.java) {

    override fun getAppServiceKey(): String = APP_SERVICE_KEY

    override fun cache(context: Context?, dataSourceRequest: DataSourceRequest?, result: Array<BookmarkResponseEntry>?) {
    }

    companion object {
        const val APP_SERVICE_KEY = "xcore:microservice:base_bookmark_processor"
    }
}
