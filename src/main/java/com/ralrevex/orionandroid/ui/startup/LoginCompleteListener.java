package com.ralrevex.orionandroid.ui.startup;

/**
 * Told how a login attempt ended.
 */
public interface LoginCompleteListener {

    void onLoggedIn();

    void onLoggedError(Throwable throwable);
}
