/*
 * Asks for a single bookmark by media item id. createBundle tags the id with bookmark type 0, the
 * type that the bookmark code keys by media item id.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.executables.single;

import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkRequestBundle;

/**
 * Loads the bookmark of a media item.
 */
public class MediaItemBookmarkExecutable extends SingleBookmarkExecutable {

    public MediaItemBookmarkExecutable(String itemId) {
        super(itemId);
    }

    @Override
    IBookmarkRequestBundle createBundle(String itemId) {
        return BookmarkRequestBundle.builder().setItemId(itemId).setBookmarkType(0).build();
    }
}
