/*
 * Posts the refresh token and returns the parsed device response from a success. An error status
 * or a failed transport throws NetworkException, and cancel() stops the request through the
 * currentCall that run() keeps.
 */
package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.DeviceResponse;
import com.ralrevex.m4w.core.models.Token;
import com.ralrevex.m4w.core.network.APIService;

/**
 * Exchanges the refresh token for new tokens.
 */
public class RefreshTokenExecutable extends ApiExecutable<DeviceResponse> {

    private final Token refreshToken;

    public RefreshTokenExecutable(APIService apiService, Token refreshToken) {
        super(apiService);
        this.refreshToken = refreshToken;
    }

    @Override
    public DeviceResponse execute() throws Exception {
        return body(apiService.postRefreshToken(refreshToken));
    }
}
