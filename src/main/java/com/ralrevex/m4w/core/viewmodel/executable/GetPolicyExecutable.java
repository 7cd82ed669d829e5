package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.OptIn;
import com.ralrevex.m4w.core.network.APIService;

/**
 * The user's profile: the opt-in flags and the preferred language.
 */
public class GetPolicyExecutable extends ApiExecutable<OptIn> {

    public GetPolicyExecutable(APIService apiService) {
        super(apiService);
    }

    @Override
    public OptIn execute() throws Exception {
        return body(apiService.getPolicy());
    }
}
