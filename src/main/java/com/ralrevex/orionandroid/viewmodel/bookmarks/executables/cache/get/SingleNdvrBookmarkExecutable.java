/*
 * Builds a bookmark for one network DVR recording from that recording's cached row instead of from
 * the bookmark table. The stored offset and view state are copied into a type 3 bookmark. A
 * missing row or any exception yields null rather than an empty bookmark.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.executables.cache.get;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel;

public class SingleNdvrBookmarkExecutable extends BaseExecutable<IBookmark> {
    private final String mRecordingId;

    public SingleNdvrBookmarkExecutable(String recordingId) {
        mRecordingId = recordingId;
    }

    @Override
    public IBookmark execute() throws Exception {
        CursorModel cursor = null;
        try {
            cursor = ContentProvider.core().table(DvrRecording.TABLE)
                    .where("recordingId =?")
                    .whereArgs(mRecordingId)
                    .cursor();
            if (cursor != null) {
                // Missing columns fall back to offset 0 and view state notWatched, and notWatched
                // sets neither flag below.
                long offset = CursorUtils.getLong("bookmark", cursor, 0L);
                String viewState = CursorUtils.getString("viewState", cursor, "notWatched");
                return BookmarkModel.getEmptyBookmarkBuilder()
                        .setItemId(mRecordingId)
                        .setOffset(offset)
                        .setType(3)
                        .setWatched("partiallyWatched".equals(viewState))
                        .setCompleted("alreadyWatched".equals(viewState))
                        .build();
            }
        } catch (Exception ex) {
            // a failed lookup yields no bookmark
        } finally {
            CursorUtils.close(cursor);
        }
        // Reached when the cursor is null or when the query or a read threw, so callers must
        // handle null.
        return null;
    }
}
