package com.ralrevex.orionandroid.viewmodel.bookmarks.responses;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

/**
 * The bookmark list in full mode: each bookmark is a row of the BookMark table, with its listing
 * or media item nested in it.
 */
public class FullModeBookmarkListResponse {

    @SerializedName("bookmarks")
    private ContentValues[] bookmarks;

    public ContentValues[] getBookmarks() {
        return bookmarks;
    }
}
