package com.ralrevex.orionandroid.network.login.credentials;

import java.io.Serializable;

/**
 * A user's sign-in: username and password, and the refresh token that renews the session. With
 * neither username nor password it is anonymous. It travels whole in intents and arguments.
 */
public interface Credentials extends Serializable {

    String getPassword();

    String getRefreshToken();

    String getRefreshTokenExpiry();

    String getUsername();

    boolean isAnon();

    void setRefreshToken(String refreshToken);

    void setRefreshTokenExpiry(String refreshTokenExpiry);

    void setUsername(String username);
}
