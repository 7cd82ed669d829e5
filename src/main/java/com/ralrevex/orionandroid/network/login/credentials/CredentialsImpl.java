/*
 * Gson-serializable credential record holding a username, a password, and a refresh token with its
 * expiry. The constructor lowercases the name and fills nothing when the name is empty, which
 * leaves an instance that isAnon reports as anonymous. equals and hashCode cover all four fields
 * and both go through getUsername, so names that differ only in case compare equal.
 */
package com.ralrevex.orionandroid.network.login.credentials;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

public class CredentialsImpl implements Credentials {

    @SerializedName("username")
    protected String username;

    @SerializedName("password")
    protected String password;

    @SerializedName("refreshToken")
    protected String refreshToken;

    @SerializedName("refreshTokenExpiry")
    protected String refreshTokenExpiry;

    protected CredentialsImpl() {
        username = null;
        password = null;
        refreshToken = null;
        refreshTokenExpiry = null;
    }

    protected CredentialsImpl(String username,
                              Password password,
                              String refreshToken,
                              String refreshTokenExpiry) {
        // An empty or null username leaves all four fields null, even when a password or token is
        // passed, so the result equals an anonymous instance.
        if (!StringUtil.isEmpty(username)) {
            this.username = username.toLowerCase();
            // A null Password leaves password null, while the token fields are still stored.
            if (password != null) {
                this.password = password.getValue();
            }
            this.refreshToken = refreshToken;
            this.refreshTokenExpiry = refreshTokenExpiry;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CredentialsImpl that = (CredentialsImpl) o;

        if (password != null ? !password.equals(that.password) : that.password != null) {
            return false;
        }
        if (refreshToken != null ? !refreshToken.equals(that.refreshToken)
                : that.refreshToken != null) {
            return false;
        }
        if (refreshTokenExpiry != null ? !refreshTokenExpiry.equals(that.refreshTokenExpiry)
                : that.refreshTokenExpiry != null) {
            return false;
        }
        // Comparing through getUsername makes "Bob" stored by setUsername equal to "bob" from the
        // constructor.
        return getUsername() != null ? getUsername().equals(that.getUsername())
                : that.getUsername() == null;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String getRefreshTokenExpiry() {
        return refreshTokenExpiry;
    }

    @Override
    public String getUsername() {
        // Lowercases again because setUsername stores its value as given.
        return username != null ? username.toLowerCase() : null;
    }

    @Override
    public int hashCode() {
        int result = password != null ? password.hashCode() : 0;
        result = 31 * result + (refreshToken != null ? refreshToken.hashCode() : 0);
        result = 31 * result + (refreshTokenExpiry != null ? refreshTokenExpiry.hashCode() : 0);
        // Hashes the lowercased name to stay consistent with equals.
        result = 31 * result + (username != null ? getUsername().hashCode() : 0);
        return result;
    }

    @Override
    public boolean isAnon() {
        // Only username and password count, so an instance carrying just a refresh token still
        // reports anonymous.
        return username == null && password == null;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public void setRefreshTokenExpiry(String refreshTokenExpiry) {
        this.refreshTokenExpiry = refreshTokenExpiry;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }
}
