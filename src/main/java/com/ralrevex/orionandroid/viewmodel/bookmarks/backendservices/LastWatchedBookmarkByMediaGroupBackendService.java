/*
 * Runs the last-watched bookmark request for one media group through the base class's execute,
 * with the URL built by the bookmarks API from mediaGroupId. The response goes to the bookmark
 * list processor, so the answer has the same BookmarkListResponse type as the plain list requests.
 * Null is passed in place of an error listener.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.backendservices;

import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.viewmodel.bookmarks.processors.BookmarkListProcessor;
import com.ralrevex.orionandroid.viewmodel.bookmarks.responses.BookmarkListResponse;

/**
 * Loads the most recently watched, not completed bookmark of one media group.
 */
public class LastWatchedBookmarkByMediaGroupBackendService extends BaseBookmarkBackendService<BookmarkListResponse> {

    private final String mediaGroupId;

    public LastWatchedBookmarkByMediaGroupBackendService(String mediaGroupId) {
        this.mediaGroupId = mediaGroupId;
    }

    @Override
    protected BookmarkListResponse loadAndStoreForLoggedInUser() {
        return execute(new DataSourceRequest(Api.Bookmarks.getLastWatchedBookmarkByMediaGroupId(mediaGroupId)), BookmarkListProcessor.APP_SERVICE_KEY, null);
    }
}
