/*
 * Gives every ILoginView method an empty or neutral body for the landing screen, so a subclass
 * overrides only the calls it acts on. Void callbacks do nothing. The login button, login
 * behaviour and form input getters return null, and isSettings returns false. Callers that reach
 * this view through ILoginView must therefore allow for null views and for callbacks that have no
 * effect.
 */
package com.ralrevex.orionandroid.inAppFlow.ui;

import android.os.Bundle;

import com.ralrevex.horizon.ui.base.PrimaryButton;
import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.model.websession.WebSession;
import com.ralrevex.orionandroid.network.login.credentials.Credentials;
import com.ralrevex.orionandroid.ui.base.interfaces.ILoginRelatedBehaviour;
import com.ralrevex.orionandroid.ui.startup.ILoginView;

/**
 * The login view of the landing screen, which has no login form: it shows no fields, errors or
 * privacy policy of its own, and subclasses take the calls they handle (progress, closing).
 */
public abstract class LandingView implements ILoginView {

    @Override
    public void blockAccount() {
    }

    @Override
    public void clearInputFields() {
    }

    @Override
    public void closeDialog() {
    }

    @Override
    public void continueLoginAfterOptInCheck(WebSession session, Credentials credentials) {
    }

    @Override
    public void fragmentFinishActivity() {
    }

    @Override
    public PrimaryButton getLoginButtonView() {
        // There is no login button on this screen, so callers must null-check before using the
        // result.
        return null;
    }

    @Override
    public ILoginRelatedBehaviour getLoginRelatedBehaviour() {
        return null;
    }

    @Override
    public FormsInputView getPasswordFormInputView() {
        return null;
    }

    @Override
    public FormsInputView getUserNameFormInputView() {
        return null;
    }

    @Override
    public void hideErrorView() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public boolean isSettings() {
        // Always false here, because setIsSettings ignores its argument and nothing else sets a
        // flag.
        return false;
    }

    @Override
    public void requestCredentialsAutoFill() {
    }

    @Override
    public void setIsSettings(boolean isSettings) {
    }

    @Override
    public void setUpdateRequested(boolean updateRequested) {
    }

    @Override
    public void showErrorView(String errorMessage) {
    }

    @Override
    public void showPrivacyPolicy(Bundle bundle) {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void showView() {
    }

    @Override
    public void signinComplete() {
    }

    @Override
    public void updateBundle(Bundle bundle) {
    }
}
