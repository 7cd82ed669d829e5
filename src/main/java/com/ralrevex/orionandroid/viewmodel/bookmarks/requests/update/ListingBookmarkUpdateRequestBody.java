/*
 * Request body for updating a listing's bookmark: the shared offset, completed and watched fields,
 * plus the bookmark's item id sent as listingId.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.requests.update;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;

/**
 * A listing's (replay) bookmark.
 */
public class ListingBookmarkUpdateRequestBody extends BaseUpdateRequestBody {

    @SerializedName("listingId")
    private final String listingId;

    public ListingBookmarkUpdateRequestBody(IBookmark bookmark) {
        super(bookmark);
        listingId = bookmark.getItemId();
    }
}
