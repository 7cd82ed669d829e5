package com.ralrevex.orionandroid.model.bookmarks;

/**
 * Names one bookmark to load or delete: the item id and the bookmark type (see IBookmark).
 */
public interface IBookmarkRequestBundle {
    String getItemId();

    int getBookmarkType();
}
