package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.exception.NetworkException;
import com.ralrevex.m4w.core.network.APIService;

/**
 * Checks that the session is still valid; a refused session is an error.
 */
public class GetSessionOrRefreshExecutable extends ApiExecutable<Void> {

    public GetSessionOrRefreshExecutable(APIService apiService) {
        super(apiService);
    }

    @Override
    public Void execute() throws Exception {
        if (!accepted(apiService.getSessionOrRefresh())) {
            throw new NetworkException("session refused", 0);
        }
        return null;
    }
}
