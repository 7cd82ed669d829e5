/*
 * Looks up the cached bookmark for one request bundle in the bookmark table and turns it into an
 * IBookmark. The bundle's bookmark type picks which column is matched against the item id. A null
 * bundle or a null cursor gives an empty bookmark built through BookmarkModel, and the cursor is
 * closed in a finally block before the method returns.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.executables.cache.get;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.bookmark.BookMark;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel;

public class CachedInLatestBookmarkExecutable extends BaseExecutable<IBookmark> {
    private final IBookmarkRequestBundle mBundle;

    public CachedInLatestBookmarkExecutable(IBookmarkRequestBundle bundle) {
        mBundle = bundle;
    }

    @Override
    public IBookmark execute() throws Exception {
        if (mBundle == null) {
            return BookmarkModel.getEmptyBookmarkBuilder().build();
        }
        CursorModel cursorModel = null;
        try {
            ContentProvider.QueryBuilder queryBuilder = ContentProvider.core().table(BookMark.TABLE);
            String where;
            // Type 0 matches on mediaItemId, and types 1 and 2 match on listingId; any other type
            // throws IllegalArgumentException, which leaves execute after the finally block runs.
            switch (mBundle.getBookmarkType()) {
                case 0:
                    where = "mediaItemId = ?";
                    break;
                case 1:
                case 2:
                    where = "listingId = ?";
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            cursorModel = queryBuilder.where(where).whereArgs(mBundle.getItemId()).cursor();
            if (cursorModel != null) {
                return BookmarkModel.fromCursor(cursorModel);
            }
        } finally {
            // Runs even after fromCursor has produced the result, so the cursor is closed on both
            // the return and the exception path; cursorModel is still null here if building the
            // query threw.
            CursorUtils.close(cursorModel);
        }
        return BookmarkModel.getEmptyBookmarkBuilder().build();
    }
}
