/*
 * Finds the last watched bookmark of a media group by loading the group's bookmarks from a backend
 * service and returning the first. A miss yields an empty bookmark built by BookmarkModel rather
 * than null.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.executables;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.CollectionExtension;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.bookmarks.BookmarkUtils;
import com.ralrevex.orionandroid.viewmodel.bookmarks.backendservices.LastWatchedBookmarkByMediaGroupBackendService;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel;

import java.util.List;

public class LastWatchedBookmarkMediaItemIdByMediaGroupExecutable extends BaseExecutable<IBookmark> {

    private final String mediaGroupId;

    public LastWatchedBookmarkMediaItemIdByMediaGroupExecutable(String mediaGroupId) {
        this.mediaGroupId = mediaGroupId;
    }

    @Override
    public IBookmark execute() throws Exception {
        // A logged-out user or an empty media group id short-circuits to the empty bookmark
        // without any backend request.
        if(!HorizonConfig.getInstance().isLoggedIn() || StringUtil.isEmpty(mediaGroupId)) {
            return BookmarkModel.getEmptyBookmarkBuilder().build();
        }
        try {
            List<IBookmark> collection = BookmarkUtils.getBookmarks(new LastWatchedBookmarkByMediaGroupBackendService(mediaGroupId).loadAndStore());
            // Picks the head of the list, so which bookmark counts as the result depends on the
            // order the service returns.
            if (CollectionExtension.isNotEmpty(collection)) {
                return collection.get(0);
            }
        } catch (Exception ignored) {/*do nothing*/}
        // Shared fallback for an empty list and for any exception caught above.
        return BookmarkModel.getEmptyBookmarkBuilder().build();
    }
}
