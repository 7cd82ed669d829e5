/*
 * Operations that the login logic calls on its screen: the form fields and button, progress and
 * error display, the terms page and its continuation, closing, finishing and completion, and the
 * settings and update flags. Login reads the form through the getters, which may return null.
 */
package com.ralrevex.orionandroid.ui.startup;

import android.os.Bundle;

import com.ralrevex.horizon.ui.base.PrimaryButton;
import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.model.websession.WebSession;
import com.ralrevex.orionandroid.network.login.credentials.Credentials;
import com.ralrevex.orionandroid.ui.base.interfaces.ILoginRelatedBehaviour;

/**
 * The login screen as ILogin and ILoginViewControl drive it: the login fragment, the login
 * dialog and the in-app flow's landing.
 */
public interface ILoginView {

    void blockAccount();

    void clearInputFields();

    void closeDialog();

    /**
     * Login calls this directly when no terms opt-in is needed, and the session it passes may be
     * null.
     */
    void continueLoginAfterOptInCheck(WebSession session, Credentials credentials);

    void fragmentFinishActivity();

    PrimaryButton getLoginButtonView();

    ILoginRelatedBehaviour getLoginRelatedBehaviour();

    FormsInputView getPasswordFormInputView();

    FormsInputView getUserNameFormInputView();

    void hideErrorView();

    void hideProgress();

    /**
     * Login passes this value to the country dialog as its FROM_SETTINGS argument.
     */
    boolean isSettings();

    void requestCredentialsAutoFill();

    void setIsSettings(boolean isSettings);

    void setUpdateRequested(boolean updateRequested);

    void showErrorView(String errorMessage);

    void showPrivacyPolicy(Bundle bundle);

    void showProgress();

    void showView();

    void signinComplete();

    void updateBundle(Bundle bundle);
}
