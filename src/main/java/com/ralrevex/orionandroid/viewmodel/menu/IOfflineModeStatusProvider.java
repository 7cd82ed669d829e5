package com.ralrevex.orionandroid.viewmodel.menu;

/**
 * Implemented by the activity that hosts the menu: tells whether the app runs in offline mode.
 */
public interface IOfflineModeStatusProvider {

    boolean isOfflineMode();
}
