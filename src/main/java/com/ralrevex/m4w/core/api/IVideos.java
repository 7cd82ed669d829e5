/*
 * Declares blocking video queries filtered by string key-value pairs.
 */
package com.ralrevex.m4w.core.api;

import androidx.annotation.WorkerThread;

import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.models.Videos;

import java.util.List;
import java.util.Map;

public interface IVideos {
    /**
     * Get videos data by a given metaName.
     */
    @WorkerThread
    Videos getVideos(String metaName, Map<String, String> filters) throws Exception;

    /**
     * Same query as getVideos, with the result returned as a plain list.
     */
    @WorkerThread
    List<Video> getListVideos(String metaName, Map<String, String> filters) throws Exception;

    /**
     * Searches by channel name instead of meta name.
     */
    @WorkerThread
    Videos getSearchVideos(String channelName, Map<String, String> filters) throws Exception;
}
