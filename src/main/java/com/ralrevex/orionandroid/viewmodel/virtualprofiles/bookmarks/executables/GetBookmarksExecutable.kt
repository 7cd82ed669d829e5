package com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.executables

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.model.bookmarks.IBookmark
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.backendservices.BookmarksByFilterBackendService
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.request.RequestFilter

/**
 * Searches the bookmark service with the filter and returns the bookmarks found, in the service's
 * order. No answer, an empty one or a failed load gives onEmptyResponse.
 */
open class GetBookmarksExecutable(private val request: RequestFilter?) : BaseExecutable<List<IBookmark?>?>() {

    override fun execute(): List<IBookmark> {
        val entries = try {
            getBookmarkBackendService(request).loadAndStore()
        } catch (e: Exception) {
            null
        }
        if (entries.isNullOrEmpty()) return onEmptyResponse()
        return entries.map { BookmarkModel.fromBookmarkResponseEntry(it) }
    }

    protected open fun getBookmarkBackendService(pFilterResult: RequestFilter?): BookmarksByFilterBackendService =
            BookmarksByFilterBackendService(pFilterResult)

    protected open fun onEmptyResponse(): List<IBookmark> = emptyList()
}
