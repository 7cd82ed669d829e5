package com.ralrevex.m4w.ui.fragments.onboarding;

/**
 * Hears when an onboarding or opt-in screen is shown and when onboarding closes.
 */
public interface IOnboardingStateListener {
    void onShown();

    void onClosed();
}
