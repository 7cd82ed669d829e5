package com.ralrevex.orionandroid.viewmodel.bookmarks.backendservices;

import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.viewmodel.bookmarks.BookmarkUtils;
import com.ralrevex.orionandroid.viewmodel.bookmarks.backendservices.datasourcelisteners.OnErrorLatestBookmarksDataSourceServiceListener;
import com.ralrevex.orionandroid.viewmodel.bookmarks.processors.FullModeBookmarksProcessor;
import com.ralrevex.orionandroid.viewmodel.bookmarks.responses.FullModeBookmarkListResponse;

/**
 * Loads the latest watched, not completed bookmarks, newest first. The bookmarks are stored in the BookMark table; a failed load empties it.
 */
public class LatestWatchedBookmarkBackendService extends BaseBookmarkBackendService<FullModeBookmarkListResponse> {

    @Override
    protected FullModeBookmarkListResponse loadAndStoreForLoggedInUser() {
        return execute(new DataSourceRequest(Api.Bookmarks.getLatestWatchedBookmarksUrl(BookmarkUtils.getViewedStateBookmarksRequestRange())),
                FullModeBookmarksProcessor.APP_SERVICE_KEY, new OnErrorLatestBookmarksDataSourceServiceListener());
    }
}
