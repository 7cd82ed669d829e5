/*
 * Fetches the favourite channels with no query options and returns the body as it is. Any
 * non-success status throws NetworkException, and a success without content yields null.
 */
package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.network.APIService;

import java.util.List;

/**
 * The user's favourite channels.
 */
public class FavoriteChannelsExecutable extends ApiExecutable<List<Channel>> {

    public FavoriteChannelsExecutable(APIService apiService) {
        super(apiService);
    }

    @Override
    public List<Channel> execute() throws Exception {
        return body(apiService.getFavoriteChannels(options(null)));
    }
}
