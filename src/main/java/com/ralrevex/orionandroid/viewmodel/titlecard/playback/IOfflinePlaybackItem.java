package com.ralrevex.orionandroid.viewmodel.titlecard.playback;

import com.ralrevex.orionandroid.viewmodel.video.IVideoModel;

/**
 * A downloaded asset as the offline player plays it.
 */
public interface IOfflinePlaybackItem {

    String getId();

    /**
     * 1 for a replay (addressed by listing id), 4 for an on-demand item (by media item id).
     */
    int getType();

    IVideoModel getVideoModel();
}
