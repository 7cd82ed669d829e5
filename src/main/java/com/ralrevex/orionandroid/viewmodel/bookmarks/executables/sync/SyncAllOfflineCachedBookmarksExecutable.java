package com.ralrevex.orionandroid.viewmodel.bookmarks.executables.sync;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.bookmarks.editor.IBookmarkEditor;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel;
import com.ralrevex.orionandroid.xcore.impl.model.bookmark.BookMarkOv;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

/**
 * Sends every bookmark of the offline table (BookMarkOv) to the backend again, one by one. A
 * confirmed update removes its row from that table. Returns the bookmarks that were sent.
 */
public class SyncAllOfflineCachedBookmarksExecutable extends BaseExecutable<List<IBookmark>> {

    @Override
    public List<IBookmark> execute() throws Exception {
        List<IBookmark> bookmarks = new ArrayList<>();
        CursorModel cursor = ContentProvider.core().table(BookMarkOv.TABLE).cursor();
        try {
            if (cursor != null) {
                do {
                    bookmarks.add(BookmarkModel.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            CursorUtils.close(cursor);
        }
        IBookmarkEditor editor = KoinJavaComponent.get(IBookmarkEditor.class);
        for (IBookmark bookmark : bookmarks) {
            editor.updateBookmarkSync(bookmark);
        }
        return bookmarks;
    }
}
