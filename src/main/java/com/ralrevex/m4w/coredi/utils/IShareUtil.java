package com.ralrevex.m4w.coredi.utils;

import android.os.Bundle;

/**
 * Shares a channel or a video and tracks the sharing.
 */
public interface IShareUtil {

    void shareChannel(String channelId, String channelTitle, String imageUrl);

    /**
     * @param args a bundle that carries the video, as BundleUtil packs it
     */
    void shareVideo(Bundle args);
}
