/*
 * Fetches the onboarding channels for the given list of ids, plus optional options. Null options
 * become an empty map, while the id list goes to APIService as given. A successful body is
 * returned directly, and an error status throws NetworkException.
 */
package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.network.APIService;

import java.util.List;
import java.util.Map;

/**
 * The channels offered during onboarding for the chosen category ids.
 */
public class OnBoardingChannelsExecutable extends ApiExecutable<List<Channel>> {

    private final List<String> channelsNeeded;
    private final Map<String, String> parametersUrlBody;

    public OnBoardingChannelsExecutable(APIService apiService, List<String> channelsNeeded, Map<String, String> parametersUrlBody) {
        super(apiService);
        this.channelsNeeded = channelsNeeded;
        this.parametersUrlBody = parametersUrlBody;
    }

    @Override
    public List<Channel> execute() throws Exception {
        return body(apiService.getOnBoardingChannels(channelsNeeded, options(parametersUrlBody)));
    }
}
