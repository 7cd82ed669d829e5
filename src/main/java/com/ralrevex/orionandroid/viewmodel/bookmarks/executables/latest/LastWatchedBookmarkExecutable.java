package com.ralrevex.orionandroid.viewmodel.bookmarks.executables.latest;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.bookmark.BookMark;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.NetworkTypeUtils;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.bookmarks.backendservices.LatestWatchedBookmarkBackendService;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel;

/**
 * The bookmark the user watched last and did not finish. Online, the latest watched bookmarks are
 * loaded into the BookMark table first; the answer is read from that table. Null when there is
 * none, or when logged out.
 */
public class LastWatchedBookmarkExecutable extends BaseExecutable<IBookmark> {

    @Override
    public IBookmark execute() throws Exception {
        if (!HorizonConfig.getInstance().isLoggedIn()) {
            return null;
        }
        if (NetworkTypeUtils.isConnected(ContextHolder.get())) {
            try {
                new LatestWatchedBookmarkBackendService().loadAndStore();
            } catch (Exception ignored) {
                // the stored bookmarks answer
            }
        }
        CursorModel cursor = ContentProvider.core().table(BookMark.TABLE)
                .where(BookMark.WATCHED + " = 1 AND " + BookMark.COMPLETED + " = 0")
                .order(BookMark.LAST_UPDATED + " DESC")
                .limit(1)
                .cursor();
        try {
            return cursor == null ? null : BookmarkModel.fromCursor(cursor);
        } finally {
            CursorUtils.close(cursor);
        }
    }
}
