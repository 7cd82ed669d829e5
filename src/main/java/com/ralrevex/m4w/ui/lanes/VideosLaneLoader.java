/*
 * Loads a lane of videos from either paged or plain list responses, without an auth token. Both
 * call paths add the channel and video image sizes through updateOptions before the factory builds
 * the call. makeModelFromSubModel wraps a plain list into Videos so one createWrapper serves both,
 * and this wrapper also records the model's row id.
 */
package com.ralrevex.m4w.ui.lanes;

import androidx.annotation.NonNull;

import com.ralrevex.m4w.core.images.ImageSizeMapping;
import com.ralrevex.m4w.core.models.IContentModel;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.models.Videos;
import com.ralrevex.m4w.core.network.IAppModule;
import com.ralrevex.m4w.core.viewmodel.IViewModelFactory;
import com.ralrevex.m4w.core.viewmodel.base.ICall;
import com.ralrevex.m4w.ui.adapter.aggregator.ResponseDataWrapper;

import java.util.HashMap;
import java.util.List;

public class VideosLaneLoader extends LaneLoader<Videos, Video> {

    private boolean mKids;

    public VideosLaneLoader(final IAppModule module, final boolean kids) {
        super(module);
        this.mKids = kids;
    }

    @NonNull
    @Override
    public ResponseDataWrapper<List<Video>> createWrapper(Videos result, IContentModel model, String requestUrl, HashMap<String, String> queryOptions) {
        ResponseDataWrapper<List<Video>> data = new ResponseDataWrapper<>();
        data.setData(result.getVideos());
        data.setPage(result.getPage());
        data.setKids(mKids);
        // Among the loaders shown, only video wrappers carry the model's row id.
        data.setRowId(model.getRowId());
        data.setTitleCollection(model.getTitle());
        data.setRequestUrl(requestUrl);
        data.setRequestOptions(queryOptions);
        return data;
    }

    @Override
    public ICall<List<Video>> getCallExecutable(IViewModelFactory factory, String requestUrl, HashMap<String, String> queryOptions) {
        updateOptions(queryOptions);
        // Plain video list request; unlike the channel and category loaders, no token is passed.
        return factory.getListVideos(requestUrl, queryOptions);
    }

    @Override
    public ICall<Videos> getPaginationCallExecutable(IViewModelFactory factory, String requestUrl, HashMap<String, String> queryOptions) {
        updateOptions(queryOptions);
        return factory.getVideosPagination(requestUrl, queryOptions);
    }

    @Override
    public Videos makeModelFromSubModel(List<Video> data) {
        // For a plain list, the Videos built here carries only the list, so the page in the
        // wrapper comes from this new object.
        Videos videos = new Videos();
        videos.setVideos(data);
        return videos;
    }

    /**
     * Runs on both call paths and may be overridden by subclasses. The map it fills is the one
     * later stored in the wrapper, so the stored options include these image sizes.
     */
    protected void updateOptions(HashMap<String, String> queryOptions) {
        queryOptions.put("channel_image", ImageSizeMapping.CHANNEL_FOR_VIDEOS.getSize());
        queryOptions.put("video_image", ImageSizeMapping.VIDEO.getSize());
    }
}
