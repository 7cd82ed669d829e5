/*
 * Fetches one page of channels from a path. With a compare key, a 304 answer returns the page
 * stored under that key, path and options, and a fresh answer with an ETag replaces it.
 */
package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.Channels;
import com.ralrevex.m4w.core.network.APIService;

import java.util.Map;

import retrofit2.Call;

/**
 * One page of channels from the given path.
 */
public class ChannelsPaginationExecutable extends ApiExecutable<Channels> {

    private final String urlString;
    private final Map<String, String> parameters;
    private final String compareKey;

    public ChannelsPaginationExecutable(APIService apiService, String urlString, Map<String, String> parameters, String compareKey) {
        super(apiService);
        this.urlString = urlString;
        this.parameters = parameters;
        this.compareKey = compareKey;
    }

    @Override
    public Channels execute() throws Exception {
        // Built before the anonymous EtagCall because the inner class needs a final variable; the
        // same map then goes into both the cache key and the request.
        final Map<String, String> options = options(parameters);
        return cachedBody(compareKey, urlString, options, new EtagCall<Channels>() {
            @Override
            public Call<Channels> create(String etag) {
                return apiService.getChannelsPagination(urlString, options, etag);
            }
        });
    }
}
