package com.ralrevex.m4w.core.api.load;

import androidx.annotation.WorkerThread;

import com.ralrevex.m4w.core.images.ImageSizeMapping;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.utils.ChannelsUtil;
import com.ralrevex.m4w.core.utils.VideosUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the channels or videos of one feed (a class name and a path) for the app's own lanes.
 * The calls block, so they belong on worker threads.
 */
public final class M4WDataLoader {

    private static final M4WDataLoader INSTANCE = new M4WDataLoader();

    private M4WDataLoader() {
    }

    public static M4WDataLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The request options of a feed: the image sizes that its items show, and for a paged feed a
     * page of maxItems.
     */
    public Map<String, String> getRequestsOptions(String className, String uri, boolean pagination,
                                                  int maxItems) {
        Map<String, String> options = new HashMap<>();
        if (className != null && className.startsWith("channels")) {
            options.put("channel_image", ImageSizeMapping.CHANNEL.getSize());
        } else {
            options.put("channel_image", ImageSizeMapping.CHANNEL_FOR_VIDEOS.getSize());
            options.put("video_image", ImageSizeMapping.VIDEO.getSize());
        }
        if (pagination) {
            options.put("page_size", String.valueOf(maxItems));
        }
        return options;
    }

    /**
     * @return at most maxItems channels of the feed
     */
    @WorkerThread
    public List<Channel> getChannels(String className, String uri, boolean pagination,
                                     int maxItems) throws Exception {
        Map<String, String> options = getRequestsOptions(className, uri, pagination, maxItems);
        List<Channel> channels = pagination
                ? ChannelsUtil.getChannels(uri, options, null).getChannels()
                : ChannelsUtil.getListChannels(uri, options, null);
        return limit(channels, maxItems);
    }

    /**
     * @return at most maxItems videos of the feed
     */
    @WorkerThread
    public List<Video> getVideos(String className, String uri, boolean pagination,
                                 int maxItems) throws Exception {
        Map<String, String> options = getRequestsOptions(className, uri, pagination, maxItems);
        List<Video> videos = pagination
                ? VideosUtil.getVideos(uri, options).getVideos()
                : VideosUtil.getListVideos(uri, options);
        return limit(videos, maxItems);
    }

    private static <T> List<T> limit(List<T> items, int maxItems) {
        return items != null && items.size() > maxItems ? items.subList(0, maxItems) : items;
    }
}
