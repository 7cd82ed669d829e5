package com.ralrevex.orionandroid.bookmarks.bookmarksholder

import com.ralrevex.orionandroid.model.bookmarks.IBookmark
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle

interface ILatestBookmarksHolder {
    fun updateBookmarkList(latestBookmarks: List<IBookmark>)

    fun getBookmarkByMediaGroupId(mediaGroupId: String?): IBookmark?

    fun insertOrUpdate(bookmark: IBookmark)

    /**
     * Takes request bundles rather than bookmarks, so one call can remove several entries.
     */
    fun remove(bookmark: Set<IBookmarkRequestBundle>)
}
