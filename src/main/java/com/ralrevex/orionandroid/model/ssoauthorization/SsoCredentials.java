package com.ralrevex.orionandroid.model.ssoauthorization;

import com.google.gson.annotations.SerializedName;

/**
 * Credentials of a single sign-on login, posted as JSON to the SSO authorization endpoint.
 */
public class SsoCredentials {
    @SerializedName("username")
    private final String username;
    @SerializedName("password")
    private final String password;

    public SsoCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
