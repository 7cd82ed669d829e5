package com.ralrevex.orionandroid.viewmodel.bookmarks.processors;

import android.content.Context;

import by.istin.android.xcore.processor.impl.AbstractGsonProcessor;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.viewmodel.bookmarks.responses.BookmarkListResponse;

/**
 * Parses a bookmark list into BookmarkListResponse; the callers read the bookmarks from it, so
 * nothing is stored.
 */
public class BookmarkListProcessor extends AbstractGsonProcessor<BookmarkListResponse> {

    public static final String APP_SERVICE_KEY = "xcore:bookmarks:list:processor";

    public BookmarkListProcessor() {
        super(BookmarkListResponse.class);
    }

    @Override
    public void cache(Context context, DataSourceRequest request, BookmarkListResponse result) {
    }

    @Override
    public String getAppServiceKey() {
        return APP_SERVICE_KEY;
    }
}
