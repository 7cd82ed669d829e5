package com.ralrevex.orionandroid.model.bookmarks;

/**
 * Where playback of an item stopped. The type tells what the item id names: 0 a media item, 1 a
 * listing (replay), 3 a network recording.
 */
public interface IBookmark {
    int getType();

    String getItemId();

    /**
     * Position in millis.
     */
    long getOffset();

    long getLastUpdated();

    boolean isCompleted();

    boolean isWatched();

    /**
     * The set-top box that holds a recording's bookmark (type 3), else null.
     */
    String getCpeId();
}
