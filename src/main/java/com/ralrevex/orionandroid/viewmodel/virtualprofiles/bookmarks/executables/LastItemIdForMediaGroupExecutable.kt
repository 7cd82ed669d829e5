package com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.executables

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.model.bookmarks.IBookmark
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.request.RequestFilter

/**
 * The profile's most recently updated bookmark in a media group (a show), partially watched. An
 * empty bookmark when there is none.
 */
class LastItemIdForMediaGroupExecutable(private val mediaGroupId: String, private val activeProfileId: String?) :
        BaseExecutable<IBookmark>() {

    override fun execute(): IBookmark {
        if (activeProfileId.isNullOrEmpty() || mediaGroupId.isEmpty()) return BookmarkModel.getEmptyBookmarkBuilder().build()
        val filter = RequestFilter(profileId = activeProfileId, showId = listOf(mediaGroupId),
                viewedState = listOf(BookmarkModel.PARTIALLY_WATCHED))
        return GetBookmarksExecutable(filter).execute().maxByOrNull { it.lastUpdated }
                ?: BookmarkModel.getEmptyBookmarkBuilder().build()
    }
}
