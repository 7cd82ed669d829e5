/*
 * Deletes bookmarks on the server one bundle at a time, then removes the local rows only for the
 * bundles the server confirmed. Each delete is a synchronous request through Core, and its
 * response is read by a status processor. The successful bundles are collected into a set, and
 * their local rows are deleted inside one database transaction. The returned set tells the caller
 * which bundles were deleted, and failed bundles stay in place both remotely and locally.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.executables

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core

import com.ralrevex.orionandroid.dbentities.bookmark.BookMark
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.xcore.gson.response.SuccessfulStatusResponse
import com.ralrevex.orionandroid.xcore.impl.http.DeleteDataSourceRequest

import java.util.HashSet

open class DeleteBookmarksByListIdsExecutable(bookmarkRequestBundles: Set<IBookmarkRequestBundle>) : BaseExecutable<Set<IBookmarkRequestBundle>>() {
    private val bookmarkRequestBundles: Set<IBookmarkRequestBundle>

    @Throws(Exception::class)
    override fun execute(): Set<IBookmarkRequestBundle> {
        val successBookmarkRequestBundles = HashSet<IBookmarkRequestBundle>()
        for (bundle in bookmarkRequestBundles) {
            val source = DeleteDataSourceRequest(Api.Bookmarks.deleteBookmarkWithId(bundle.itemId))
            val response = Core.with(ContextHolder.get()).setDataSourceKey("xcore:successfulStatusHttpAndroidDataSource")
                    .setProcessorKey("xcore:successfulStatusProcessor:processor")
                    .setDataSourceRequest(source)
                    .executeSync() as SuccessfulStatusResponse

            // A response that is not successful just leaves the bundle out of the result, with no
            // retry and no exception.
            if (response.isRequestSuccessful) {
                successBookmarkRequestBundles.add(bundle)
            }
        }
        // When nothing succeeded, no transaction is opened and an empty set is returned.
        if (!successBookmarkRequestBundles.isEmpty()) {
            val writableConnection = ContentProvider.writableConnection()
            try {
                writableConnection.beginTransaction()
                // The bundle's type picks the column that its item id is matched against; a type
                // outside 0 to 2 removes no row but still stays in the returned set.
                for (bundle in successBookmarkRequestBundles) {
                    // type 0 is keyed by media item id, types 1 and 2 by listing id
                    when (bundle.bookmarkType) {
                        1, 2 -> writableConnection.delete(BookMark.TABLE,
                                "listingId = ? ",
                                arrayOf(bundle.itemId))
                        0 -> writableConnection.delete(BookMark.TABLE,
                                "mediaItemId = ? ",
                                arrayOf(bundle.itemId))
                    }
                }
                // With the begin, mark and end pattern, the local deletes commit only if this line
                // is reached; an exception before it leaves the transaction unmarked when it ends,
                // while the server deletes have already happened.
                writableConnection.setTransactionSuccessful()
            } finally {
                writableConnection.endTransaction()
            }
        }
        return successBookmarkRequestBundles
    }

    init {
        this.bookmarkRequestBundles = bookmarkRequestBundles
    }
}
