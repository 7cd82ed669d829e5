package com.ralrevex.orionandroid.viewmodel.bookmarks.executables.cache.delete;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.db.IDBConnection;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;
import com.ralrevex.orionandroid.xcore.impl.model.bookmark.BookMarkOv;

import java.util.List;

/**
 * Drops bookmarks from the offline table (BookMarkOv), which holds the updates that the backend
 * has not confirmed yet. Returns the number of rows removed.
 */
public class DeleteCachedBookmarkExecutable extends BaseExecutable<Integer> {

    private final List<IBookmarkRequestBundle> bundles;

    public DeleteCachedBookmarkExecutable(List<IBookmarkRequestBundle> bundles) {
        this.bundles = bundles;
    }

    @Override
    public Integer execute() throws Exception {
        int deleted = 0;
        IDBConnection connection = ContentProvider.writableConnection();
        try {
            connection.beginTransaction();
            for (IBookmarkRequestBundle bundle : bundles) {
                // type 0 is keyed by media item id, the others by listing id
                String where = bundle.getBookmarkType() == 0 ? BookMarkOv.MEDIA_ITEM_ID + " = ?" : BookMarkOv.LISTING_ID + " = ?";
                deleted += connection.delete(BookMarkOv.TABLE, where, new String[]{bundle.getItemId()});
            }
            connection.setTransactionSuccessful();
        } finally {
            connection.endTransaction();
        }
        return deleted;
    }
}
