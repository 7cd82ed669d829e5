/*
 * Fetches the active profile's view-state bookmarks. When online it goes through the inherited
 * GetBookmarksExecutable flow; when offline it reads the local view-state table. The request is
 * fixed to the profile id with a limit of 60, and getBookmarkBackendService swaps in the
 * view-state backend service carrying forceUpdate. After an online fetch the result is pushed to
 * the shared latest-bookmarks holder, and onEmptyResponse is answered from the local table as
 * well.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.executables.viewstates

import android.database.Cursor

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.model.CursorModel
import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.bookmarks.bookmarksholder.ILatestBookmarksHolder
import com.ralrevex.orionandroid.horizonconfig.util.NetworkTypeUtils
import com.ralrevex.orionandroid.model.bookmarks.IBookmark
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.backendservices.BookmarksByFilterBackendService
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.backendservices.BookmarksViewStateByFilterBackendService
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.executables.GetBookmarksExecutable
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.model.VPViewStateBookmark
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.request.RequestFilter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class GetViewStatesBookmarksExecutable(private val forceUpdate: Boolean, private val activeProfileId: String?) :
        GetBookmarksExecutable(request = RequestFilter(profileId = activeProfileId, limit = 60)), KoinComponent {

    /**
     * Koin resolves this lazily, on first use in execute.
     */
    private val latestBookmarkHolder: ILatestBookmarksHolder by inject()

    public override fun execute(): List<IBookmark> {
        // Offline, this reads the active profile's rows of the local view-state table.
        if (!NetworkTypeUtils.isConnected(ContextHolder.get())) return getViewStateBookmarks(activeProfileId)

        return super.execute().also {
            // An empty result replaces the holder's list only when forceUpdate is set; otherwise
            // the previous list is kept.
            if (!it.isNullOrEmpty() || forceUpdate) {
                latestBookmarkHolder.updateBookmarkList(it)
            }
        }
    }

    public override fun getBookmarkBackendService(pFilterResult: RequestFilter?): BookmarksByFilterBackendService =
            BookmarksViewStateByFilterBackendService(forceUpdate, pFilterResult)

    public override fun onEmptyResponse() = getViewStateBookmarks(activeProfileId)

    companion object {
        private fun getViewStateBookmarks(profileId: String?): List<IBookmark> {
            // A null profile id is bound as an empty string, so the query always receives a
            // non-null argument.
            val cursor: CursorModel? = ContentProvider.core()
                    .table(VPViewStateBookmark.TABLE)
                    .where("${VPViewStateBookmark.PROFILE_ID} = ?")
                    .whereArgs(profileId.orEmpty())
                    .cursor()
            val list: MutableList<IBookmark> = ArrayList()
            // Any exception while mapping rows yields an empty list and drops the rows already
            // read.
            return try {
                if (cursor != null) {
                    addBookmarksFromCursor(cursor, list)
                }
                list
            } catch (e: Exception) {
                emptyList()
            } finally {
                CursorUtils.close(cursor)
            }
        }

        // The do-while maps the current row before the first moveToNext, so the cursor must
        // already be on a row when it is passed in.
        private fun addBookmarksFromCursor(cursor: Cursor, collection: MutableCollection<IBookmark>) {
            do {
                val bookmark = BookmarkModel.fromVpCursor(cursor)
                collection.add(bookmark)
            } while (cursor.moveToNext())
        }
    }
}
