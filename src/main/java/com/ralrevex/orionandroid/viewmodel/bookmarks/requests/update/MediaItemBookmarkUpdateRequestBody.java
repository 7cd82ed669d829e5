/*
 * Request body for updating a media item's bookmark: the shared offset, completed and watched
 * fields, plus the bookmark's item id sent as mediaItemId.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.requests.update;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;

/**
 * A media item's bookmark.
 */
public class MediaItemBookmarkUpdateRequestBody extends BaseUpdateRequestBody {

    @SerializedName("mediaItemId")
    private final String mediaItemId;

    public MediaItemBookmarkUpdateRequestBody(IBookmark bookmark) {
        super(bookmark);
        mediaItemId = bookmark.getItemId();
    }
}
