/*
 * Version-tracking contract that LaunchActivity queries at startup and can swap through
 * setVersionManager.
 */
package com.ralrevex.orionandroid.ui.startup;

import androidx.annotation.VisibleForTesting;

@VisibleForTesting
public interface IVersionManager {
    boolean isNewInstallation();

    boolean isNewVersionOfApp();

    void updateAppVersion();

    void upgrade(Runnable launchRunnable);
}
