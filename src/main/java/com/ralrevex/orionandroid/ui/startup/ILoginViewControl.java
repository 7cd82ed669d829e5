/*
 * Contract for the UI side of the login screen, which LoginDialog delegates to: error and progress
 * display, setup of buttons, links and the country list, lifecycle hooks and activity results.
 * Impl.newInstance builds a LoginViewControlImpl over the activity, the ILogin it calls into and
 * the ILoginView it updates. The ILogin must therefore exist first, as LoginDialog.onCreateDialog
 * arranges.
 */
package com.ralrevex.orionandroid.ui.startup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public interface ILoginViewControl {
    void showErrorViewAction(final String errorText);

    void hideErrorViewAction();

    void setProgressAction(View containerView, final int visibility);

    Bundle onDismissAction(final Bundle args);

    void initLoginFromSettings(final View containerView);

    void initChangeCountryList(View containerView);

    void initButtonAndContainer(final View containerView);

    void onPauseAction();

    /**
     * LoginDialog passes the flag it stores through setUpdateRequested.
     */
    void onResumeAction(boolean updateRequested);

    boolean isSsoLoginUsed();

    void onActivityCreatedTabletAction(final View containerView, final Bundle arguments);

    void onActivityCreatedAction(final View containerView, final Bundle args);

    void setLogoVisibility(View containerView, final int visibility);

    void initInAppFlowControl(View containerView);

    /**
     * LoginDialog forwards every result here except request code 13.
     */
    void onActivityResultAction(final int requestCode, final int resultCode, final Intent data);

    void initNavigationLinksClickListener(View containerView);

    void blockAccountAction(View containerView);

    boolean isSettings();

    void setIsSettings(boolean isSettings);

    final class Impl {
        public static ILoginViewControl newInstance(FragmentActivity activity, ILogin login, ILoginView loginView) {
            return new LoginViewControlImpl(activity, login, loginView);
        }
    }
}
