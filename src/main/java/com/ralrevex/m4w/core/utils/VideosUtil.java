package com.ralrevex.m4w.core.utils;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.managers.DBManager;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.models.Videos;
import com.ralrevex.m4w.core.viewmodel.base.IUpdate;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideosUtil {
    /**
     * Get list videos.
     * [SYNC] Get list of videos.
     *
     * @param urlString          the string
     * @param params             the params
     * @return the list
     * @throws Exception the exception
     */
    @WorkerThread
    public static List<Video> getListVideos(String urlString,
                                            final Map<String, String> params) throws Exception {
        // Blocking, so it must run off the main thread. Unlike the async variant, it returns the
        // list directly and rethrows any failure.
        return M4WBaseCore.getInstance().getAppModule().getViewModelFactory().getListVideos(urlString, params).execute();
    }

    /**
     * Get async list videos.
     * [ASYNC] Get list of videos.
     *
     * @param urlString the string
     * @param params    the params
     * @param update    the update
     */
    @MainThread
    public static void getAsyncListVideos(String urlString,
                                          final Map<String, String> params,
                                          final IUpdate<List<Video>> update) {
        M4WBaseCore.getInstance().getAppModule().getViewModelFactory().getListVideos(urlString, params).enqueue(update);
    }

    /**
     * Get async videos.
     * [ASYNC] Get list paginated of videos.
     *
     * @param urlString the string
     * @param params    the params
     * @param update    the update
     */
    @MainThread
    public static void getAsyncVideos(String urlString,
                                      final Map<String, String> params,
                                      final IUpdate<Videos> update) {
        // The paginated result is Videos. getAsyncListVideos takes the same arguments and returns
        // a plain List without paging data.
        M4WBaseCore.getInstance().getAppModule().getViewModelFactory().
                getVideosPagination(urlString, params).enqueue(update);
    }

    /**
     * Get videos.
     * [SYNC] Get list paginated of videos.
     *
     * @param urlString          the string
     * @param params             the params
     * @return the videos
     * @throws Exception the exception
     */
    @WorkerThread
    public static Videos getVideos(String urlString,
                                   final Map<String, String> params) throws Exception {
        return M4WBaseCore.getInstance().getAppModule().getViewModelFactory().
                getVideosPagination(urlString, params).execute();
    }

    /**
     * Get search videos.
     * [SYNC] Get list paginated of searched videos.
     *
     * @param urlString          the string
     * @param params             the params
     * @return the videos
     * @throws Exception the exception
     */
    @WorkerThread
    public static Videos getSearchVideos(String urlString,
                                         final Map<String, String> params) throws Exception {
        // Uses the search-specific pagination call rather than getVideosPagination, with the same
        // urlString and params shape.
        return M4WBaseCore.getInstance().getAppModule().getViewModelFactory().
                getVideosPaginationSearch(urlString, params).execute();
    }

    /**
     * Replaces each video's channel with the full Channel stored in the database, matched by
     * composite channel id. Every video must already carry a non-null channel. content is iterated
     * twice, so it must be re-iterable.
     */
    public static void setChannelToModelById(Iterable<Video> content) throws SQLException {

        Collection<String> compositeChannelIds = new ArrayList<>();
        Map<String, Channel> channelsMap = new HashMap<>();
        for(Video video : content) {
            // Ids may repeat when several videos share a channel; all of them are passed to the
            // query.
            compositeChannelIds.add(video.getChannel().getCompositeChannelId());
        }

        // A single database query covers all ids instead of one query per video. The map then
        // gives constant-time lookup by id.
        for(Channel channel : DBManager.getHelper().getChannelDao().getListModelsByIds(compositeChannelIds )){
            channelsMap.put(channel.getCompositeChannelId(), channel);
        }

        for(Video video : content) {
            // A video whose channel id has no row in the database ends up with a null channel.
            video.setChannel(channelsMap.get(video.getChannel().getCompositeChannelId()));
        }
    }
}
