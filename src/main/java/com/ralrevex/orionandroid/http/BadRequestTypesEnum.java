package com.ralrevex.orionandroid.http;

/**
 * The "type" of a back office's 400 answer that tells why a sign-in was refused.
 */
public enum BadRequestTypesEnum {
    INVALID_CREDENTIALS("invalidCredentials"),
    USERNAME("username"),
    REFRESH_TOKEN_EXPIRED("refreshTokenExpired"),
    AUTHORIZATION_GRANT("authorizationGrant");

    private final String value;

    BadRequestTypesEnum(String value) {
        this.value = value;
    }

    public final String value() {
        return value;
    }
}
