package com.ralrevex.externalbudnlemodule.inappmodule.auth;

import com.ralrevex.externalbudnlemodule.inappmodule.responseModel.AuthCodeResponse;

/**
 * A callback of a flow that ends with an authorisation code (the sign-in flow).
 */
public interface AuthCodeCallback extends AuthViewCallback<AuthCodeResponse> {
}
