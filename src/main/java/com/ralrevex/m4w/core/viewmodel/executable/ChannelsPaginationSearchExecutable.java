package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.Channels;
import com.ralrevex.m4w.core.network.APIService;

import java.util.Map;

/**
 * One page of a channel search; a search is never answered from the ETag cache.
 */
public class ChannelsPaginationSearchExecutable extends ApiExecutable<Channels> {

    private final String urlString;
    private final Map<String, String> parameters;

    public ChannelsPaginationSearchExecutable(APIService apiService, String urlString, Map<String, String> parameters) {
        super(apiService);
        this.urlString = urlString;
        this.parameters = parameters;
    }

    @Override
    public Channels execute() throws Exception {
        return body(apiService.getChannelsPagination(urlString, options(parameters), null));
    }
}
