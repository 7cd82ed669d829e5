/*
 * Parses a full-mode bookmark list with Gson and writes its bookmark rows into the BookMark table
 * in one bulk insert. The framework finds this processor by its app service key.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.processors;

import android.content.Context;

import by.istin.android.xcore.processor.impl.AbstractGsonProcessor;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.dbentities.bookmark.BookMark;
import com.ralrevex.orionandroid.viewmodel.bookmarks.responses.FullModeBookmarkListResponse;

/**
 * Parses a full-mode bookmark list and stores its bookmarks in the BookMark table, which the
 * view-state bookmarks are read from when offline.
 */
public class FullModeBookmarksProcessor extends AbstractGsonProcessor<FullModeBookmarkListResponse> {

    public static final String APP_SERVICE_KEY = "xcore:bookmarks:full:processor";

    public FullModeBookmarksProcessor() {
        super(BookMark.class, FullModeBookmarkListResponse.class);
    }

    @Override
    public void cache(Context context, DataSourceRequest request, FullModeBookmarkListResponse result) {
        // A null response, a missing array or an empty one skips bulkInsert, so nothing is written
        // for it.
        if (result != null && result.getBookmarks() != null && result.getBookmarks().length > 0) {
            bulkInsert(context, request, BookMark.class, result.getBookmarks());
        }
    }

    @Override
    public String getAppServiceKey() {
        return APP_SERVICE_KEY;
    }
}
