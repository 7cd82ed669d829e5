package com.ralrevex.externalbudnlemodule.inappmodule.responseModel;

import androidx.annotation.Nullable;

/**
 * The credentials that a registration or recovery flow redirected with, and which flow it was
 * ("registration", "forgot_username", "forgot_password"), if the redirect says so.
 */
public class AuthCredResponse implements IAuthResponse {
    private final String receivedLogin;
    private final String receivedPassword;
    private final String flowType;

    public AuthCredResponse(@Nullable final String receivedLogin, @Nullable final String receivedPassword,
                            @Nullable final String flowType) {
        this.receivedLogin = receivedLogin;
        this.receivedPassword = receivedPassword;
        this.flowType = flowType;
    }

    @Nullable
    public String getReceivedLogin() {
        return receivedLogin;
    }

    @Nullable
    public String getReceivedPassword() {
        return receivedPassword;
    }

    @Nullable
    public String getFlowType() {
        return flowType;
    }
}
