package com.ralrevex.orionandroid.viewmodel.bookmarks.editor

import android.util.Pair

import com.ralrevex.orionandroid.extensions.common.ISuccess
import com.ralrevex.orionandroid.model.bookmarks.IBookmark
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle

interface IBookmarkEditor {

    fun syncOfflineBookmarks()

    fun addBookmarkUpdatedListener(bookmarkUpdated: ISuccess<Boolean>)

    fun removeBookmarkUpdatedListener(bookmarkUpdated: ISuccess<Boolean>)

    fun deleteLegacyBookmark(bookmarks: Set<IBookmarkRequestBundle>,
            onBookmarkDeleteListener: IOnBookmarkDeleteListener)

    fun updateBookmark(bookmark: IBookmark)

    fun updateBookmarkSync(bookmark: IBookmark)

    /**
     * Takes an android.util.Pair with untyped components, so callers and implementations must
     * agree on what each side holds.
     */
    fun clearStreamsAndUpdateBookmark(bookmark: Pair<*, *>)
}
