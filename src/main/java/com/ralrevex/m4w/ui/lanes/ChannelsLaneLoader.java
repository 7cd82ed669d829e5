/*
 * Loads a lane of channels from either paged or plain list responses, sending the auth token with
 * each call. Both paths pass the query options through updateOptions first. makeModelFromSubModel
 * wraps the plain list back into Channels, so createWrapper handles both shapes.
 */
package com.ralrevex.m4w.ui.lanes;

import com.ralrevex.m4w.core.images.ImageSizeMapping;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Channels;
import com.ralrevex.m4w.core.models.IContentModel;
import com.ralrevex.m4w.core.network.IAppModule;
import com.ralrevex.m4w.core.viewmodel.IViewModelFactory;
import com.ralrevex.m4w.core.viewmodel.base.ICall;
import com.ralrevex.m4w.ui.adapter.aggregator.ResponseDataWrapper;

import java.util.HashMap;
import java.util.List;

public class ChannelsLaneLoader extends LaneLoader<Channels, Channel> {

    private boolean mKids;
    private String mAuthToken;

    public ChannelsLaneLoader(IAppModule module, String authToken, boolean kids) {
        super(module);
        mAuthToken = authToken;
        mKids = kids;
    }

    @Override
    protected ResponseDataWrapper<List<Channel>> createWrapper(Channels result, IContentModel model, String requestUrl,
                                                               HashMap<String, String> queryOptions) {
        ResponseDataWrapper<List<Channel>> data = new ResponseDataWrapper<>();
        data.setKids(isKids());
        data.setTitleCollection(model.getTitle());
        data.setRequestUrl(requestUrl);
        data.setRequestOptions(queryOptions);
        data.setData(result.getChannels());
        // For a plain list, result is the Channels built by makeModelFromSubModel, which sets only
        // the channel list, so the page comes from that new object.
        data.setPage(result.getPage());
        return data;
    }

    @Override
    protected ICall<List<Channel>> getCallExecutable(IViewModelFactory factory, String requestUrl, HashMap<String, String> queryOptions) {
        updateOptions(queryOptions);
        // Plain channel list request, authenticated with the token given at construction.
        return factory.getListChannels(requestUrl, queryOptions, mAuthToken);
    }

    @Override
    protected ICall<Channels> getPaginationCallExecutable(IViewModelFactory factory, String requestUrl, HashMap<String, String> queryOptions) {
        updateOptions(queryOptions);
        // Paged channel request, with the same token and image options as the plain path.
        return factory.getChannelsPagination(requestUrl, queryOptions, mAuthToken);
    }

    public boolean isKids() {
        return mKids;
    }

    @Override
    protected Channels makeModelFromSubModel(List<Channel> data) {
        // Lets the plain-list result reuse createWrapper, which expects the paged model type.
        Channels channels = new Channels();
        channels.setChannels(data);
        return channels;
    }

    /**
     * Both call paths go through this method before the request is built, so the options stored in
     * the wrapper include the channel image size.
     */
    protected void updateOptions(HashMap<String, String> queryOptions) {
        queryOptions.put("channel_image", ImageSizeMapping.CHANNEL.getSize());
    }

}
