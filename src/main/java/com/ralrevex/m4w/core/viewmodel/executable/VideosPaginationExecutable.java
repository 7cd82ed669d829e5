/*
 * Fetches one page of videos from the given path through the same pagination endpoint that the
 * video search uses. Null options become an empty map, no ETag is sent, and a non-success status
 * throws NetworkException.
 */
package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.Videos;
import com.ralrevex.m4w.core.network.APIService;

import java.util.Map;

/**
 * One page of videos from the given path.
 */
public class VideosPaginationExecutable extends ApiExecutable<Videos> {

    private final String urlString;
    private final Map<String, String> parameters;

    public VideosPaginationExecutable(APIService apiService, String urlString, Map<String, String> parameters) {
        super(apiService);
        this.urlString = urlString;
        this.parameters = parameters;
    }

    @Override
    public Videos execute() throws Exception {
        return body(apiService.getVideosPagination(urlString, options(parameters), null));
    }
}
