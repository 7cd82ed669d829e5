/*
 * Fetches the starting channel list with an empty options map, since options(null) gives a new
 * HashMap. An error status throws NetworkException with the response's message and code.
 */
package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.network.APIService;

import java.util.List;

/**
 * The channels a new user starts with.
 */
public class DefaultChannelsExecutable extends ApiExecutable<List<Channel>> {

    public DefaultChannelsExecutable(APIService apiService) {
        super(apiService);
    }

    @Override
    public List<Channel> execute() throws Exception {
        return body(apiService.getDefaultChannels(options(null)));
    }
}
