/*
 * Loads bookmarks for many request bundles by sending them to a backend service in batches of at
 * most 50 and concatenating the converted results. Loading is attempted only when the device is
 * connected and the user is logged in; otherwise the result is an empty list.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.executables;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.NetworkTypeUtils;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;
import com.ralrevex.orionandroid.viewmodel.bookmarks.BookmarkUtils;
import com.ralrevex.orionandroid.viewmodel.bookmarks.backendservices.MultiBookMarkBackendService;
import com.ralrevex.orionandroid.viewmodel.bookmarks.responses.BookmarkListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiBookMarkExecutable
        extends BaseExecutable<List<IBookmark>> {

    private final List<IBookmarkRequestBundle> requestBundles;

    public MultiBookMarkExecutable(final List<IBookmarkRequestBundle> requestBundles) {
        // The copy keeps batching stable even if the caller later changes its list.
        this.requestBundles = new ArrayList<>(requestBundles);
    }

    @Override
    public List<IBookmark> execute() throws Exception {
        if (NetworkTypeUtils.isConnected(ContextHolder.get()) && HorizonConfig.getInstance().isLoggedIn()) {
            return loadBookmarksInBatches();
        }
        return Collections.emptyList();
    }

    @SuppressWarnings("unchecked")
    private List<IBookmark> loadBookmarksInBatches() {
        List<IBookmark> bookmarks = new ArrayList<>();
        try {
            for (int startIndex = 0; startIndex < requestBundles.size(); ) {
                // The end is clamped to the list size; for 120 bundles the batches are 0–50,
                // 50–100 and 100–120, which makes three requests.
                int endIndex = Math.min(startIndex + 50, requestBundles.size());
                BookmarkListResponse entity = new MultiBookMarkBackendService(requestBundles.subList(startIndex, endIndex)).forceUpdate(true).loadAndStore();
                bookmarks.addAll(BookmarkUtils.getBookmarks(entity));
                startIndex = endIndex;
            }
            return bookmarks;
        } catch (Exception ignored) {
            return Collections.emptyList();
        }
    }
}
