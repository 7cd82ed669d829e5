package com.ralrevex.m4w.ui.fragments.onboarding;

import android.view.View;

import java.util.List;

/**
 * The onboarding flow as the onboarding dialog drives it.
 */
public interface IOnboardingNavigation {
    void onClickMenuButton(View view);

    /**
     * @param channels the ids of the channels the user kept selected.
     */
    void onPreferencesConfigured(List<String> channels);

    void openOnboardingScreen();

    void skipOnboarding();
}
