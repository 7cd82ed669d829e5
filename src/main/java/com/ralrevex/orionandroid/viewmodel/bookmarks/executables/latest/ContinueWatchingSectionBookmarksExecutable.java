/*
 * A variant of the view-states executable for the continue-watching section that always forces a
 * backend reload and never reads bookmark rows from the local cache. It fetches both the
 * latest-watched and latest-completed lists. The shared holder receives both lists, but only the
 * watched bookmarks are returned.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.executables.latest;

import com.ralrevex.orionandroid.bookmarks.bookmarksholder.ILatestBookmarksHolder;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.bookmarks.backendservices.LatestCompletedBookmarkBackendService;
import com.ralrevex.orionandroid.viewmodel.bookmarks.backendservices.LatestWatchedBookmarkBackendService;
import com.ralrevex.orionandroid.viewmodel.bookmarks.responses.FullModeBookmarkListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class ContinueWatchingSectionBookmarksExecutable extends ViewStatesBookmarksExecutable {

    /**
     * Shadows the parent's private holder field and is resolved through Koin on the first
     * getValue().
     */
    private final Lazy<ILatestBookmarksHolder> bookmarksHolder = KoinJavaComponent.inject(ILatestBookmarksHolder.class);

    public ContinueWatchingSectionBookmarksExecutable() {
        super(true);
    }

    @Override
    protected List<IBookmark> getFromCache() {
        // With forceUpdate always true, an empty or offline result, and every change notification,
        // gives an empty list instead of cached rows.
        return Collections.emptyList();
    }

    @Override
    protected List<IBookmark> loadAndStore() {
        List<IBookmark> toReturn = new ArrayList<>();
        List<IBookmark> toHolder = new ArrayList<>();
        try {
            boolean forceUpdate = isForceUpdate();
            FullModeBookmarkListResponse firstResponse = new LatestWatchedBookmarkBackendService()
                    .forceUpdate(forceUpdate).loadAndStore();
            FullModeBookmarkListResponse secondResponse = new LatestCompletedBookmarkBackendService()
                    .forceUpdate(forceUpdate).loadAndStore();
            addFromResponse(toHolder, firstResponse);
            // The copy is taken before the completed bookmarks are appended, so the returned list
            // holds only watched items while the holder gets both. For example, 3 watched and 2
            // completed bookmarks give a returned size of 3 and a holder size of 5.
            toReturn.addAll(toHolder);
            addFromResponse(toHolder, secondResponse);
        } catch (Exception ex) {
            toReturn.clear();
            toHolder.clear();
        }
        // Also runs after a failure, so an exception leaves the holder with an empty list.
        bookmarksHolder.getValue().updateBookmarkList(toHolder);
        return toReturn;
    }
}
