/*
 * Runs the channel search with the same options as the video search and wraps the first page of
 * channels together with the url and options it used.
 */
package com.ralrevex.m4w.search.loader;

import android.content.Context;
import android.os.Bundle;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.api.ClassName;
import com.ralrevex.m4w.core.models.Channels;
import com.ralrevex.m4w.ui.adapter.aggregator.ResponseDataWrapper;
import com.ralrevex.m4w.ui.loader.BaseLoader;

import java.util.Map;

/**
 * Loads the first page of the channels that match the criteria under "Extra criteria".
 */
public class SearchChannelsLoader extends BaseLoader<ResponseDataWrapper> {

    public SearchChannelsLoader(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    protected ResponseDataWrapper apiCall() throws Exception {
        // The path is search/ followed by the endpoint name that ClassName gives.
        String url = "search/" + ClassName.SEARCH_CHANNELS.getClassName();
        // Shares getOptions with SearchVideosLoader, so the same query, page size of 20 and
        // relevance sort apply to channels.
        Map<String, String> options = SearchVideosLoader.getOptions(getArgs());
        // execute returns the Channels directly, so apiCall waits for the response, and any
        // failure comes out as its exception.
        Channels channels = M4WBaseCore.getInstance().getAppModule().getViewModelFactory()
                .getChannelsPaginationSearch(url, options).execute();
        return new ResponseDataWrapper<>().setData(channels.getChannels()).setPage(channels.getPage())
                .setRequestUrl(url).setRequestOptions(options);
    }
}
