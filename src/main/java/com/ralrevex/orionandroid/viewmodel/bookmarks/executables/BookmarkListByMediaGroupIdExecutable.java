/*
 * Fetches the bookmarks of one media group through a backend service and turns the response into a
 * list of bookmarks.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.executables;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.bookmarks.BookmarkUtils;
import com.ralrevex.orionandroid.viewmodel.bookmarks.backendservices.BookmarkListByMediaGroupIdBackendService;

import java.util.Collections;
import java.util.List;

public class BookmarkListByMediaGroupIdExecutable extends BaseExecutable<List<IBookmark>> {

    private final String mediaGroupId;

    public BookmarkListByMediaGroupIdExecutable(String mediaGroupId) {
        this.mediaGroupId = mediaGroupId;
    }

    @Override
    public List<IBookmark> execute() throws Exception {
        // Any exception from the service call or the conversion is caught and replaced by an empty
        // list, so this method does not throw despite its throws clause.
        try {
            return BookmarkUtils.getBookmarks(new BookmarkListByMediaGroupIdBackendService(mediaGroupId).loadAndStore());
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }
}
