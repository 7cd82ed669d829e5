/*
 * Builds the search options from the loader's arguments and fetches the matching videos. It
 * returns that page of videos together with the url and options it used.
 */
package com.ralrevex.m4w.search.loader;

import android.content.Context;
import android.os.Bundle;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.api.ClassName;
import com.ralrevex.m4w.core.models.Videos;
import com.ralrevex.m4w.ui.adapter.aggregator.ResponseDataWrapper;
import com.ralrevex.m4w.ui.loader.BaseLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the first page of the videos that match the criteria under "Extra criteria", in order of
 * relevance.
 */
public class SearchVideosLoader extends BaseLoader<ResponseDataWrapper> {

    public SearchVideosLoader(Context context, Bundle args) {
        super(context, args);
    }

    /**
     * Package-private so that SearchChannelsLoader builds the same map; each call makes a new
     * HashMap. If the criteria string is missing, the query is mapped to null, which HashMap
     * allows.
     */
    static Map<String, String> getOptions(Bundle args) {
        Map<String, String> options = new HashMap<>();
        options.put("query", args.getString("Extra criteria"));
        // Page size and sort are fixed. For example, the criteria news gives query=news,
        // page_size=20 and sort=relevance.
        options.put("page_size", "20");
        options.put("sort", "relevance");
        return options;
    }

    @Override
    protected ResponseDataWrapper apiCall() throws Exception {
        String url = "search/" + ClassName.SEARCH_VIDEOS.getClassName();
        Map<String, String> options = getOptions(getArgs());
        // execute hands back the Videos directly, so this call waits for the response, and a
        // failure comes out as the exception of apiCall.
        Videos videos = M4WBaseCore.getInstance().getAppModule().getViewModelFactory()
                .getVideosPaginationSearch(url, options).execute();
        // The wrapper keeps the url and the options beside the videos and the page number they
        // came with.
        return new ResponseDataWrapper<>().setData(videos.getVideos()).setPage(videos.getPage())
                .setRequestUrl(url).setRequestOptions(options);
    }
}
