/*
 * Runs the bookmark list request for one parent id through the base class's execute. The URL is
 * built by the bookmarks API from parentId, and the response goes to the bookmark list processor.
 * Null is passed where the latest-bookmark services pass an error listener.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.backendservices;

import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.viewmodel.bookmarks.processors.BookmarkListProcessor;
import com.ralrevex.orionandroid.viewmodel.bookmarks.responses.BookmarkListResponse;

/**
 * Loads the bookmarks under one parent id.
 */
public class BookmarksByParentIdBackendService extends BaseBookmarkBackendService<BookmarkListResponse> {

    private final String parentId;

    public BookmarksByParentIdBackendService(String parentId) {
        this.parentId = parentId;
    }

    @Override
    protected BookmarkListResponse loadAndStoreForLoggedInUser() {
        return execute(new DataSourceRequest(Api.Bookmarks.getByParentId(parentId)), BookmarkListProcessor.APP_SERVICE_KEY, null);
    }
}
