/*
 * Fetches the video list at a path with optional options. It never uses the ETag cache, since it
 * passes null as the If-None-Match value. An error status throws NetworkException carrying the
 * response's message and code.
 */
package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.network.APIService;

import java.util.List;
import java.util.Map;

/**
 * The videos listed at the given path.
 */
public class VideosExecutable extends ApiExecutable<List<Video>> {

    private final String urlString;
    private final Map<String, String> parameters;

    public VideosExecutable(APIService apiService, String urlString, Map<String, String> parameters) {
        super(apiService);
        this.urlString = urlString;
        this.parameters = parameters;
    }

    @Override
    public List<Video> execute() throws Exception {
        return body(apiService.getListVideos(urlString, options(parameters), null));
    }
}
