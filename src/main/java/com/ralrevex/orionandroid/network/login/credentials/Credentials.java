package com.ralrevex.orionandroid.network.login.credentials;

/**
 * A user's sign-in: username and password, and the refresh token that renews the session. With
 * neither username nor password it is anonymous.
 */
public interface Credentials {

    String getPassword();

    String getRefreshToken();

    String getRefreshTokenExpiry();

    String getUsername();

    boolean isAnon();

    void setRefreshToken(String refreshToken);

    void setRefreshTokenExpiry(String refreshTokenExpiry);

    void setUsername(String username);
}
