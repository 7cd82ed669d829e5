/*
 * Fetches a channel's metadata by composite id, passing null as the endpoint's second argument.
 * The body of a successful response is returned, and any error status throws NetworkException.
 */
package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.MetadataChannel;
import com.ralrevex.m4w.core.network.APIService;

/**
 * The metadata (genres and such) of a channel.
 */
public class MetadataChannelExecutable extends ApiExecutable<MetadataChannel> {

    private final String channelCompositeId;

    public MetadataChannelExecutable(APIService apiService, String channelCompositeId) {
        super(apiService);
        this.channelCompositeId = channelCompositeId;
    }

    @Override
    public MetadataChannel execute() throws Exception {
        return body(apiService.getMetadata(channelCompositeId, null));
    }
}
