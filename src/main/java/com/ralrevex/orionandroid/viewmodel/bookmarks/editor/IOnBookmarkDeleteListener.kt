package com.ralrevex.orionandroid.viewmodel.bookmarks.editor

import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle

/**
 * Told how a delete of bookmarks ended: with the bundles the server removed, or with the error.
 */
interface IOnBookmarkDeleteListener {

    fun onBookmarkDeleteCompleted(deletedBookmarks: Set<IBookmarkRequestBundle>)

    fun onBookmarkDeleteError(exception: Exception)
}
