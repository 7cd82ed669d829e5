package com.ralrevex.orionandroid.ui.base.interfaces;

/**
 * A screen that can start the login; onLoggedIn runs once the user is logged in.
 */
public interface StartLogin {

    void login(Runnable onLoggedIn);
}
