/*
 * Supplies the rented list for a bookmark-aware model. It refreshes purchases through
 * RentedService, reads the stored rows with a raw query, turns each row into an IRentedItem and
 * keeps them all in one shared list. It also makes a bookmark request bundle per item, and
 * updateItem returns a copy that carries a given bookmark.
 */
package com.ralrevex.orionandroid.viewmodel.rented;

import android.database.Cursor;

import androidx.annotation.NonNull;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;
import com.ralrevex.orionandroid.viewmodel.bookmarks.executables.ModelWithBookmarkExecutable;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkRequestBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RentedExecutable extends ModelWithBookmarkExecutable<List<IRentedItem>, IRentedItem> {

    /**
     * The same instance is returned by createModel, getItems and the normal path of
     * createModelWithCachedBookmarks, so callers see later refills; it is cleared before each
     * fill.
     */
    private final List<IRentedItem> mItems = new ArrayList<>();
    /**
     * Looked up from the first non-empty cursor and reused afterwards, which relies on
     * RentedItemsQuery.QUERY always returning the same columns.
     */
    private RentedCursorIndexesHolder mCursorIndexes;

    @Override
    public List<IRentedItem> createModel(List<IRentedItem> responses) {
        mItems.clear();
        mItems.addAll(responses);
        return mItems;
    }

    @Override
    public List<IRentedItem> createModelWithCachedBookmarks() {
        // Without the permission, stored items are dropped and an immutable empty list is returned
        // instead of mItems.
        if (!IPermissionManager.Impl.get().hasPermissions("rented")) {
            mItems.clear();
            return Collections.emptyList();
        }
        try {
            new RentedService().loadAndStore();
        } catch (Exception ignored) {
            // a failed load falls back to the rows already stored
        }
        Cursor cursor = ContentProvider.readableConnection().rawQuery(RentedItemsQuery.QUERY, null);
        mItems.clear();
        try {
            // Rows are gathered locally first, so if building an item throws, mItems stays empty
            // rather than half-filled; the finally block still closes the cursor.
            List<IRentedItem> list = new ArrayList<>();
            if (!CursorUtils.isEmpty(cursor) && cursor.moveToFirst()) {
                if (mCursorIndexes == null) {
                    mCursorIndexes = RentedItemsQuery.getCursorIndexes(cursor);
                }
                do {
                    IRentedItem rentedItem = RentedItem.fromCursor(cursor, mCursorIndexes);
                    list.add(rentedItem);
                } while (cursor.moveToNext());
            }
            mItems.addAll(list);
        } finally {
            CursorUtils.close(cursor);
        }
        return mItems;
    }

    @Override
    public IBookmarkRequestBundle createRequestBundle(@NonNull IRentedItem iModel) {
        return BookmarkRequestBundle
                .builder()
                .setBookmarkType(0)
                .setItemId(iModel.getMediaItemId())
                .build();
    }

    @Override
    public List<IRentedItem> getItems() {
        return mItems;
    }

    @Override
    public IRentedItem updateItem(IRentedItem item, IBookmark bookmark) {
        // Only RentedItem instances can be rebuilt; other implementations, or a null bookmark, get
        // the item back unchanged.
        if (bookmark != null && item instanceof RentedItem) {
            return ((RentedItem) item).toBuilder().setBookmark(bookmark).build();
        }
        return item;
    }
}
