package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.Videos;
import com.ralrevex.m4w.core.network.APIService;

import java.util.Map;

/**
 * One page of a video search, from the search path with the term in the options.
 */
public class VideosPaginationSearchExecutable extends ApiExecutable<Videos> {

    private final String urlString;
    private final Map<String, String> parameters;

    public VideosPaginationSearchExecutable(APIService apiService, String urlString, Map<String, String> parameters) {
        super(apiService);
        this.urlString = urlString;
        this.parameters = parameters;
    }

    @Override
    public Videos execute() throws Exception {
        return body(apiService.getVideosPagination(urlString, options(parameters), null));
    }
}
