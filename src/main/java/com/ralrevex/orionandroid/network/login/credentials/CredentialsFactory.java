/*
 * Static factory for credentials. Anonymous instances have every field null, named ones go through
 * the CredentialsImpl constructor, and passwords are wrapped in Password objects.
 */
package com.ralrevex.orionandroid.network.login.credentials;

public final class CredentialsFactory {

    private CredentialsFactory() {
    }

    public static Password createPassword(String password) {
        return new Password(password);
    }

    public static Credentials getAnonInstance() {
        return new CredentialsImpl();
    }

    public static Credentials getInstance(String username, Password password, String refreshToken,
                                                  String refreshTokenExpiry) {
        return new CredentialsImpl(username, password, refreshToken, refreshTokenExpiry);
    }
}
