/*
 * Loads the content of one bow lane once the M4W backend is authenticated, falling back to
 * alternate feeds when the main one yields nothing. execute() waits on M4WAuthManager for the auth
 * outcome, then tries the main feed and each alternate in order through createLineModel, stopping
 * at the first that produces a model. createLineModel fetches channels or videos for a feed and
 * builds a BoWLineModel only when that list is non-empty, otherwise returning null.
 */
package com.ralrevex.orionandroid.viewmodel.m4w;

import by.istin.android.xcore.ContextHolder;

import com.google.common.util.concurrent.SettableFuture;
import com.ralrevex.m4w.core.api.load.M4WDataLoader;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.model.cq.M4WFeed;
import com.ralrevex.orionandroid.model.m4w.IBoWLineModel;
import com.ralrevex.orionandroid.xcore.gson.cq.CQUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoWExecutable<T extends IBoWLineModel> extends BaseExecutable<T> {

    private final M4WFeed feed;
    private final int lanePosition;

    public BoWExecutable(M4WFeed m4wFeed, int lanePosition) {
        feed = m4wFeed;
        this.lanePosition = lanePosition;
    }

    @SuppressWarnings("OverlyComplexMethod")
    private BoWLineModel createLineModel(M4WFeed feed, boolean throwException) throws Exception {
        String className = feed.getClassName();
        String uri = feed.getUri();
        boolean pagination = feed.getPagination();
        Integer maxItems = feed.getMaxItems();
        // A feed without a max item count is loaded with 18 items.
        maxItems = maxItems != null ? maxItems : 18;
        Map<String, String> options = M4WDataLoader.getInstance().getRequestsOptions(className, uri, pagination, maxItems);

        List<Channel> channels = null;
        List<Video> videos = null;
        try {
            // Only the class names "channels_promotional" and "videos" load anything. Any other
            // name leaves both lists null and so yields no model.
            switch (className) {
                case "channels_promotional":
                    channels = M4WDataLoader.getInstance().getChannels(className, uri, pagination, maxItems);
                    break;
                case "videos":
                    videos = M4WDataLoader.getInstance().getVideos(className, uri, pagination, maxItems);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            if (throwException) {
                throw e;
            }
        }

        BoWLineModel model = null;

        BoWLineModel.Builder bowBuilder = BoWLineModel.builder();

        // lanePosition comes from this executable rather than the feed, so a model built from an
        // alternate keeps the main feed's lane position.
        if ((channels != null && !channels.isEmpty()) ||
                (videos != null && !videos.isEmpty())) {
            model = bowBuilder
                    .setLanePosition(this.lanePosition)
                    .setIsExpandable(feed.isExpandable())
                    .setHasPaging(pagination)
                    .setClassName(className)
                    .setTitle(CQUtil.getName(ContextHolder.get(), feed))
                    .setUri(uri)
                    .setOptions((HashMap<String, String>) options)
                    .setResultChannels(channels)
                    .setResultVideos(videos)
                    .setIsExpandable(feed.isExpandable())
                    .build();
        }
        return model;
    }

    @Override
    public T execute() throws Exception {
        // get() blocks until the auth manager resolves the future. It gets false when auth failed
        // earlier or never started, true when the backend is ready, or a later value from a
        // running authentication. If that running attempt fails, the future holds its exception
        // and get() throws it out of execute().
        SettableFuture<Boolean> result = SettableFuture.create();
        M4WAuthManager.INSTANCE.executeIfAuthenticated(result);

        if (!result.get()) {
            //not auth to m4w or error
            return null;
        }
        BoWLineModel model = null;
        List<M4WFeed> alternateFeeds = feed.getAlternateFeeds();
        // The main feed may throw only when it has no fallbacks. Each alternate is tried quietly
        // except the last, so an exception escapes only from the final attempt. With two
        // alternates, failures of the main feed and the first alternate are swallowed, while one
        // from the second is thrown.
        boolean throwException = alternateFeeds == null || alternateFeeds.isEmpty();

        model = createLineModel(feed, throwException);

        if (model == null && alternateFeeds != null && !alternateFeeds.isEmpty()) {
            for (int i = 0; i < alternateFeeds.size(); i++) {
                M4WFeed alternateFeed = alternateFeeds.get(i);
                model = createLineModel(alternateFeed, i == (alternateFeeds.size() - 1));

                if (model != null) {
                    break;
                }
            }
        }
        return (T) model;
    }

}
