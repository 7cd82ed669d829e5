/*
 * Sends the composite channel id to the removal endpoint. The result is whether the response
 * status was a success, and accepted() closes any response body unread.
 */
package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.network.APIService;

/**
 * Removes a channel from the user's favourites.
 */
public class RemoveFavoriteChannelExecutable extends ApiExecutable<Boolean> {

    private final String channelCompositeId;

    public RemoveFavoriteChannelExecutable(APIService apiService, String channelCompositeId) {
        super(apiService);
        this.channelCompositeId = channelCompositeId;
    }

    @Override
    public Boolean execute() throws Exception {
        return accepted(apiService.removeChannelFromFavorite(channelCompositeId));
    }
}
