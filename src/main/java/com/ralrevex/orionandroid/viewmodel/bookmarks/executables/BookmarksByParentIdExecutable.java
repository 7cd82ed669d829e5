/*
 * Fetches the bookmarks under one parent id through a backend service and turns the response into
 * a list of bookmarks.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.executables;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.bookmarks.BookmarkUtils;
import com.ralrevex.orionandroid.viewmodel.bookmarks.backendservices.BookmarksByParentIdBackendService;

import java.util.Collections;
import java.util.List;

public class BookmarksByParentIdExecutable
        extends BaseExecutable<List<IBookmark>> {

    private final String parentId;

    public BookmarksByParentIdExecutable(final String parentId) {
        this.parentId = parentId;
    }

    @Override
    public List<IBookmark> execute() throws Exception {
        // Failures in loading or converting are caught and become an empty list, so callers never
        // see the declared exception from here.
        try {
            return BookmarkUtils.getBookmarks(new BookmarksByParentIdBackendService(parentId).loadAndStore());
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }
}
