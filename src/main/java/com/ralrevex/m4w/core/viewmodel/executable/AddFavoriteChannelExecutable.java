/*
 * Sends the composite channel id to the favourite-channel endpoint and yields true only for a
 * success status. An error status gives false, and a transport failure throws NetworkException
 * from run().
 */
package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.network.APIService;

/**
 * Adds a channel to the user's favourites.
 */
public class AddFavoriteChannelExecutable extends ApiExecutable<Boolean> {

    private final String channelCompositeId;

    public AddFavoriteChannelExecutable(APIService apiService, String channelCompositeId) {
        super(apiService);
        this.channelCompositeId = channelCompositeId;
    }

    @Override
    public Boolean execute() throws Exception {
        return accepted(apiService.addChannelToFavorite(channelCompositeId));
    }
}
