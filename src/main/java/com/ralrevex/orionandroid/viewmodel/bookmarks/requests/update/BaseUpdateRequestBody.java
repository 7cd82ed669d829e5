package com.ralrevex.orionandroid.viewmodel.bookmarks.requests.update;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;

/**
 * The body of a bookmark update (PUT on the bookmarks url): the position and the watched state.
 * Subclasses add the id that names the item.
 */
public abstract class BaseUpdateRequestBody {

    @SerializedName("offset")
    private final long offset;

    @SerializedName("completed")
    private final boolean completed;

    @SerializedName("watched")
    private final boolean watched;

    BaseUpdateRequestBody(IBookmark bookmark) {
        offset = bookmark.getOffset();
        completed = bookmark.isCompleted();
        watched = bookmark.isWatched();
    }
}
