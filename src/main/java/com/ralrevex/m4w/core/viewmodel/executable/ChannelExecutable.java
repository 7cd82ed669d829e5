/*
 * Fetches a single channel from the given path with a null If-None-Match value and no cache, so
 * every call reaches the network. An error status throws NetworkException carrying the response's
 * message and code.
 */
package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.network.APIService;

import java.util.Map;

/**
 * One channel by its id.
 */
public class ChannelExecutable extends ApiExecutable<Channel> {

    private final String urlString;
    private final Map<String, String> parameters;

    public ChannelExecutable(APIService apiService, String urlString, Map<String, String> parameters) {
        super(apiService);
        this.urlString = urlString;
        this.parameters = parameters;
    }

    @Override
    public Channel execute() throws Exception {
        return body(apiService.getChannel(urlString, options(parameters), null));
    }
}
