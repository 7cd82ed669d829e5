package com.ralrevex.horizon.ui.backPressed;

/**
 * A screen that handles the Back key itself when its activity passes the key on, and tells
 * whether it was opened from the settings.
 */
public interface IBackPressedAction {

    void backPressed();

    boolean isFromSettings();
}
