package com.ralrevex.orionandroid.viewmodel.bookmarks.requests.update;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;

/**
 * A network recording's bookmark; the set-top box goes in a header.
 */
public class NdvrRecordingBookmarkUpdateRequestBody extends BaseUpdateRequestBody {

    @SerializedName("recordingId")
    private final String recordingId;

    public NdvrRecordingBookmarkUpdateRequestBody(IBookmark bookmark) {
        super(bookmark);
        recordingId = bookmark.getItemId();
    }
}
