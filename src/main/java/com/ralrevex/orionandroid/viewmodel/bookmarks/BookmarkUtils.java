/*
 * Static bookmark helpers. They turn a list response into bookmark models and give the fixed range
 * for viewed-state bookmark requests. They also resolve the content id used for VP bookmarks,
 * which for bundle types 1 and 2 is read from the listing table instead of taken from the request.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks;

import androidx.annotation.NonNull;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.extensions.CollectionExtension;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;
import com.ralrevex.orionandroid.network.api.Range;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel;
import com.ralrevex.orionandroid.viewmodel.bookmarks.responses.BookmarkListResponse;
import com.ralrevex.orionandroid.viewmodel.bookmarks.responses.BookmarkResponseEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BookmarkUtils {

    public static List<IBookmark> getBookmarks(BookmarkListResponse response) {
        // A null response or an empty bookmark list gives an immutable empty list, so callers must
        // not add to the result.
        if (response == null || CollectionExtension.isEmpty(response.getBookmarks())) {
            return Collections.emptyList();
        }

        List<IBookmark> bookmarks = new ArrayList<>();
        for (BookmarkResponseEntity bookmarkResponse : response.getBookmarks()) {
            bookmarks.add(BookmarkModel.fromBookmarkResponseEntity(bookmarkResponse));
        }

        return bookmarks;
    }

    @NonNull
    public static Range getViewedStateBookmarksRequestRange() {
        return Range.create(30);
    }

    public static String getVpBookmarkContentId(IBookmarkRequestBundle request) {
        int type = request.getBookmarkType();
        String contentId = request.getItemId();
        // For types 1 and 2 the item id is used as a listing id and replaced by that listing's
        // scCridImi column; every other type returns the item id unchanged.
        if (type == 2 || type == 1) {
            CursorModel cursor = null;
            try {
                cursor = ContentProvider.core().table(Listing.TABLE)
                        .where("id_as_string = ?")
                        .whereArgs(contentId)
                        .projection("scCridImi")
                        .cursor();
                if (cursor != null) {
                    contentId = cursor.getString("scCridImi");
                }

            } finally {
                // Runs whether or not the query or the column read throws, so the cursor is never
                // left open by this method.
                CursorUtils.close(cursor);
            }
        }
        return contentId;
    }
}
