/*
 * Immutable pair of item id and bookmark type, built through the Builder or copied from a bookmark
 * by fromBookmark. equals accepts any IBookmarkRequestBundle with the same type and item id, not
 * only this class, and hashCode combines the same two fields.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.model;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;

/**
 * Names one bookmark by item id and type. Two bundles with the same id and type are equal, so sets
 * of bundles hold each bookmark once.
 */
public final class BookmarkRequestBundle implements IBookmarkRequestBundle {

    private final String itemId;
    private final int bookmarkType;

    private BookmarkRequestBundle(String itemId, int bookmarkType) {
        this.itemId = itemId;
        this.bookmarkType = bookmarkType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static BookmarkRequestBundle fromBookmark(IBookmark bookmark) {
        // Takes the bookmark's type as the bundle type, so a BookmarkModel of type 1 gives a
        // listing bundle.
        return new BookmarkRequestBundle(bookmark.getItemId(), bookmark.getType());
    }

    @Override
    public String getItemId() {
        return itemId;
    }

    @Override
    public int getBookmarkType() {
        return bookmarkType;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IBookmarkRequestBundle)) {
            return false;
        }
        IBookmarkRequestBundle that = (IBookmarkRequestBundle) o;
        return bookmarkType == that.getBookmarkType() && StringUtil.isEquals(itemId, that.getItemId());
    }

    @Override
    public int hashCode() {
        // Example: type 1 with a null item id hashes to 31, because a null id adds 0.
        return 31 * bookmarkType + (itemId == null ? 0 : itemId.hashCode());
    }

    public static final class Builder {
        private String itemId;
        /**
         * Stays 0, with a null item id, when its setter is not called.
         */
        private int bookmarkType;

        public Builder setItemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public Builder setBookmarkType(int bookmarkType) {
            this.bookmarkType = bookmarkType;
            return this;
        }

        public BookmarkRequestBundle build() {
            return new BookmarkRequestBundle(itemId, bookmarkType);
        }
    }
}
