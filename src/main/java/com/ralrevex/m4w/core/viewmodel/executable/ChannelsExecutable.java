/*
 * Fetches the channel list at a path. With a compare key it goes through cachedBody, which sends
 * the ETag stored for the same key, path and options and reuses the stored list on a 304.
 */
package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * The channels listed at the given path.
 */
public class ChannelsExecutable extends ApiExecutable<List<Channel>> {

    private final String urlString;
    private final Map<String, String> parameters;
    /**
     * Example: key "live", path "channels" and no parameters give the cache entry
     * "live|channels|{}", because null parameters become an empty map.
     */
    private final String compareKey;

    public ChannelsExecutable(APIService apiService, String urlString, Map<String, String> parameters, String compareKey) {
        super(apiService);
        this.urlString = urlString;
        this.parameters = parameters;
        this.compareKey = compareKey;
    }

    @Override
    public List<Channel> execute() throws Exception {
        final Map<String, String> options = options(parameters);
        return cachedBody(compareKey, urlString, options, new EtagCall<List<Channel>>() {
            @Override
            public Call<List<Channel>> create(String etag) {
                return apiService.getChannels(urlString, options, etag);
            }
        });
    }
}
