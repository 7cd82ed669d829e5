/*
 * Holds login credentials that Gson serializes under username, password and refreshToken. When a
 * refresh token is present, it replaces the password.
 */
package com.ralrevex.orionandroid.network.login.credentials;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

public class AuthCredential {

    @SerializedName("username")
    protected String userName;

    @SerializedName("password")
    protected String password;

    @SerializedName("refreshToken")
    protected String refreshToken;

    public AuthCredential() {
    }

    public AuthCredential(String username, String password) {
        this(username, password, null);
    }

    public AuthCredential(String userName, String password, String refreshToken) {
        this.userName = userName;
        this.refreshToken = refreshToken;

        // A non-empty refresh token nulls the password, so at most one secret is serialized. An
        // empty or null token keeps the password as given.
        if (!StringUtil.isEmpty(this.refreshToken)) {
            this.password = null;
        } else {
            this.password = password;
        }
    }

    public String getPassword() {
        return password;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUserName() {
        return userName;
    }
}
