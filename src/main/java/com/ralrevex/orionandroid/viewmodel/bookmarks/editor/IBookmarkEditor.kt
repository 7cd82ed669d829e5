/*
 * Declares the bookmark editing operations: syncing offline bookmarks, adding and removing update
 * listeners, deleting legacy bookmarks with a delete callback, and updating a bookmark either
 * alone or together with clearing a recording's streams.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.editor

import android.util.Pair

import com.ralrevex.orionandroid.extensions.common.ISuccess
import com.ralrevex.orionandroid.model.bookmarks.IBookmark
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle
import com.ralrevex.orionandroid.viewmodel.player.IPlaybackRecording

interface IBookmarkEditor {

    fun syncOfflineBookmarks()

    fun addBookmarkUpdatedListener(bookmarkUpdated: ISuccess<Boolean>)

    fun removeBookmarkUpdatedListener(bookmarkUpdated: ISuccess<Boolean>)

    /**
     * The wildcard suppression keeps the Java parameter a plain set of bundles, so Java code
     * implements it without a wildcard type.
     */
    fun deleteLegacyBookmark(bookmarks: Set<@JvmSuppressWildcards IBookmarkRequestBundle>,
            onBookmarkDeleteListener: IOnBookmarkDeleteListener)

    fun updateBookmark(bookmark: IBookmark)

    fun updateBookmarkSync(bookmark: IBookmark)

    /**
     * Takes the recording whose streams are cleared and the bookmark to save, either may be null.
     */
    fun clearStreamsAndUpdateBookmark(bookmark: Pair<IPlaybackRecording?, IBookmark?>)
}
