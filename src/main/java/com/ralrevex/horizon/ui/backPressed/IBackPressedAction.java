package com.ralrevex.horizon.ui.backPressed;

/**
 * A screen that handles the Back key itself when its activity passes the key on.
 */
public interface IBackPressedAction {

    void backPressed();
}
