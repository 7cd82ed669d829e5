/*
 * Looks up one media item's bookmark for a given profile. It wraps the id in a type 0 request
 * bundle, converts it through getVpBookmarkContentId and searches with the result as the filter's
 * single title id. It then keeps at most one bookmark from GetBookmarksExecutable.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.executables.single

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.model.bookmarks.IBookmark
import com.ralrevex.orionandroid.viewmodel.bookmarks.BookmarkUtils
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkRequestBundle
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.executables.GetBookmarksExecutable
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.request.RequestFilter

/**
 * The profile's bookmark of a media item, by its title id. An empty bookmark when there is none.
 */
class SingleMediaItemBookmarkByIdExecutable(private val id: String, private val activeProfileId: String?) : BaseExecutable<IBookmark>() {

    override fun execute(): IBookmark {
        // Without a profile id no search is made and the caller gets an empty bookmark.
        if (activeProfileId.isNullOrEmpty()) return BookmarkModel.getEmptyBookmarkBuilder().build()
        // Type 0 marks a media item; the converted id, not the raw one, is what the filter uses.
        val itemId = BookmarkUtils.getVpBookmarkContentId(BookmarkRequestBundle.builder().setItemId(id).setBookmarkType(0).build())
        // Only the first bookmark in the service's order is kept. No result or a failed load falls
        // back to an empty bookmark, so the result is never null.
        return GetBookmarksExecutable(RequestFilter(profileId = activeProfileId, titleId = listOf(itemId))).execute().firstOrNull()
                ?: BookmarkModel.getEmptyBookmarkBuilder().build()
    }
}
