package com.ralrevex.externalbudnlemodule.inappmodule.responseModel;

import androidx.annotation.Nullable;

/**
 * The authorisation code that a sign-in flow redirected with, and the state sent with it if any.
 */
public class AuthCodeResponse implements IAuthResponse {
    private final String authCode;
    private final String state;

    public AuthCodeResponse(@Nullable final String authCode, @Nullable final String state) {
        this.authCode = authCode;
        this.state = state;
    }

    @Nullable
    public String getAuthCode() {
        return authCode;
    }

    @Nullable
    public String getState() {
        return state;
    }
}
