package com.ralrevex.m4w.ui.fragments.onboarding;

/**
 * Receives the user's accept or decline choice from the opt-in dialog.
 */
public interface IOptInNavigation {
    /**
     * Method which notifies about opt-in configuration.
     *
     * @param accepted is true if user accepted else otherwise.
     */
    void onOptInConfigured(boolean accepted);
}
