/*
 * Asks for a single bookmark by listing id. createBundle tags the id with bookmark type 1, and the
 * loading itself is left to SingleBookmarkExecutable.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.executables.single;

import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkRequestBundle;

/**
 * Loads the bookmark of a listing (replay).
 */
public class ListingBookmarkExecutable extends SingleBookmarkExecutable {

    public ListingBookmarkExecutable(String itemId) {
        super(itemId);
    }

    @Override
    IBookmarkRequestBundle createBundle(String itemId) {
        return BookmarkRequestBundle.builder().setItemId(itemId).setBookmarkType(1).build();
    }
}
