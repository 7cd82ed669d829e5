/*
 * Loads one locally cached view-state bookmark for the active profile. execute returns an empty
 * bookmark when the request bundle, the profile id or the derived content id is missing. Otherwise
 * it queries the view-state table on the profile id plus an id column chosen by bookmark type, and
 * maps the row through BookmarkModel.fromVpCursor.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.executables.viewstates

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.model.CursorModel
import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.model.bookmarks.IBookmark
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle
import com.ralrevex.orionandroid.viewmodel.bookmarks.BookmarkUtils
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.model.VPViewStateBookmark

import org.koin.core.component.KoinComponent

class CachedViewStatesBookmarkExecutable(
        private val requestBundle: IBookmarkRequestBundle?,
        private val activeProfileId: String?
) : BaseExecutable<IBookmark>(), KoinComponent {

    override fun execute(): IBookmark {
        // Both guards return an empty built bookmark rather than null, so callers get an IBookmark
        // on every path.
        if (requestBundle == null || activeProfileId.isNullOrEmpty()) return BookmarkModel.getEmptyBookmarkBuilder().build()

        val profileId = activeProfileId
        val vpBookmarkContentId = BookmarkUtils.getVpBookmarkContentId(requestBundle)
        if (vpBookmarkContentId.isNullOrEmpty()) return BookmarkModel.getEmptyBookmarkBuilder().build()

        // Bookmark type 0 is looked up by title id, any other type by content id
        val idColumn = if (requestBundle.bookmarkType == 0)
            VPViewStateBookmark.TITLE_ID
        else VPViewStateBookmark.CONTENT_ID

        // Declared outside the try so the finally block can close it; it stays null if the query
        // throws.
        var cursor: CursorModel? = null
        try {
            cursor = ContentProvider.core().table(VPViewStateBookmark.TABLE)
                    .where("${VPViewStateBookmark.PROFILE_ID} = ? AND $idColumn = ?")
                    .whereArgs(profileId, vpBookmarkContentId)
                    .cursor()
            cursor?.let {
                return BookmarkModel.fromVpCursor(it)
            }
        } finally {
            // This runs even on the early return above, after fromVpCursor has read the row, so
            // that mapper must copy out everything it needs before the cursor closes.
            CursorUtils.close(cursor)
        }
        return BookmarkModel.getEmptyBookmarkBuilder().build()
    }
}
