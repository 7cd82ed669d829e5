package com.ralrevex.orionandroid.network.login.credentials;

/**
 * A password as the user typed it; toString does not show it.
 */
public final class Password {

    private final String value;

    Password(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Password";
    }
}
