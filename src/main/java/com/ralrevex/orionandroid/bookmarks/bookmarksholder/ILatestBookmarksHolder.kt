package com.ralrevex.orionandroid.bookmarks.bookmarksholder

import com.ralrevex.orionandroid.model.bookmarks.IBookmark
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle

/**
 * Its Java implementation takes the lists and sets as they are, without wildcards.
 */
@JvmSuppressWildcards
interface ILatestBookmarksHolder {
    fun updateBookmarkList(latestBookmarks: List<IBookmark>)

    fun getBookmarkByMediaGroupId(mediaGroupId: String?): IBookmark?

    fun insertOrUpdate(bookmark: IBookmark)

    /**
     * Takes request bundles rather than bookmarks, so one call can remove several entries.
     */
    fun remove(bookmark: Set<IBookmarkRequestBundle>)
}
