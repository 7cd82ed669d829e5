package com.ralrevex.orionandroid.ui.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralrevex.horizon.ui.EnumContentType;
import com.ralrevex.horizon.ui.base.PrimaryButton;
import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;
import com.ralrevex.orionandroid.extensions.FragmentTransactionExtension;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.inAppFlow.ui.InAppFlowLauncher;
import com.ralrevex.orionandroid.inAppFlow.utils.ConfigOverlaperUtils;
import com.ralrevex.orionandroid.ui.base.view.ExternalLinkHelper;
import com.ralrevex.orionandroid.utils.UiUtil;

/**
 * The login screen's view side: it wires the form, the links and the buttons to the ILogin it was
 * given and shows the login's progress and errors in the screen's container.
 */
public class LoginViewControlImpl implements ILoginViewControl {

    private final FragmentActivity activity;
    private final ILogin login;
    private final ILoginView loginView;
    private View containerView;
    private boolean settings;
    private boolean forceAnonLogin;

    LoginViewControlImpl(FragmentActivity activity, ILogin login, ILoginView loginView) {
        this.activity = activity;
        this.login = login;
        this.loginView = loginView;
    }

    /**
     * The container's error view shows the text; a screen without one shows it as a toast. A page
     * hidden while its login ran (LoginFragment) shows again, so that the user can correct the form.
     */
    @Override
    public void showErrorViewAction(final String errorText) {
        if (loginView instanceof Fragment && ((Fragment) loginView).isHidden()) {
            FragmentManager fragmentManager = ((Fragment) loginView).getParentFragmentManager();
            FragmentTransactionExtension.commit(fragmentManager.beginTransaction().show((Fragment) loginView), fragmentManager);
        }
        TextView errorView = containerView == null ? null : containerView.findViewById(R.id.error_view);
        if (errorView != null) {
            errorView.setText(errorText);
            errorView.setVisibility(View.VISIBLE);
        } else if (activity != null && errorText != null) {
            Toast.makeText(activity, errorText, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void hideErrorViewAction() {
        View errorView = containerView == null ? null : containerView.findViewById(R.id.error_view);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * The progress shows over the form, which takes no input meanwhile.
     */
    @Override
    public void setProgressAction(View containerView, final int visibility) {
        if (containerView == null) {
            return;
        }
        View progress = containerView.findViewById(android.R.id.progress);
        if (progress != null) {
            progress.setVisibility(visibility);
        }
        PrimaryButton loginButton = loginView.getLoginButtonView();
        if (loginButton != null) {
            loginButton.setEnabled(visibility != View.VISIBLE);
        }
    }

    /**
     * What the user typed goes back with the arguments, so the form is filled again when it
     * returns.
     */
    @Override
    public Bundle onDismissAction(final Bundle args) {
        Bundle bundle = args == null ? new Bundle() : args;
        FormsInputView userName = loginView.getUserNameFormInputView();
        FormsInputView password = loginView.getPasswordFormInputView();
        if (userName != null && userName.getText() != null) {
            bundle.putString("extra_login_username", userName.getText().toString());
        }
        if (password != null && password.getText() != null) {
            bundle.putString("extra_login_password", password.getText().toString());
        }
        loginView.updateBundle(bundle);
        return bundle;
    }

    /**
     * Opened from the settings, the login keeps the logo hidden and the screen stays open after it.
     */
    @Override
    public void initLoginFromSettings(final View containerView) {
        this.containerView = containerView;
        setIsSettings(true);
        setLogoVisibility(containerView, View.GONE);
    }

    @Override
    public void initChangeCountryList(View containerView) {
        setClick(containerView, R.id.changeCountry, v -> login.changeCountry());
    }

    /**
     * The login button signs in with the form, or through the operator's pages with single
     * sign-on.
     */
    @Override
    public void initButtonAndContainer(final View containerView) {
        this.containerView = containerView;
        login.setView(containerView);
        setClick(containerView, R.id.login_button, v -> {
            hideErrorViewAction();
            if (isSsoLoginUsed()) {
                loginView.showProgress();
                login.getSsoLoginRunnable(activity).run();
            } else {
                login.attemptAuthenticatedLogin();
            }
        });
        // Cancel leaves the sign-in page; over another screen it closes only the dialog, as Back does
        setClick(containerView, R.id.button_cancel, v -> {
            if (activity instanceof SignInActivity) {
                loginView.fragmentFinishActivity();
            } else {
                loginView.closeDialog();
            }
        });
    }

    @Override
    public void onPauseAction() {
        loginView.hideProgress();
    }

    /**
     * A screen opened to sign in anonymously asks for the anonymous session once it shows; an
     * update that was asked for checks the version again.
     */
    @Override
    public void onResumeAction(boolean updateRequested) {
        if (forceAnonLogin) {
            forceAnonLogin = false;
            login.attemptAnonLogin(login.getOnForceAnonLoginCompleteListener());
        } else if (updateRequested) {
            loginView.setUpdateRequested(false);
            login.checkAppVersionAndContinue(HorizonConfig.getInstance().getCq5());
        }
    }

    @Override
    public boolean isSsoLoginUsed() {
        return HorizonConfig.getInstance().isUseSso();
    }

    @Override
    public void onActivityCreatedTabletAction(final View containerView, final Bundle arguments) {
        readArguments(containerView, arguments);
    }

    /**
     * As the dialog's, and then the page shows its form: the dialog shows its own.
     */
    @Override
    public void onActivityCreatedAction(final View containerView, final Bundle args) {
        readArguments(containerView, args);
        loginView.showView();
    }

    /**
     * Reads how the screen was opened and fills the form with what a previous showing kept.
     */
    private void readArguments(final View containerView, final Bundle args) {
        this.containerView = containerView;
        if (args == null) {
            return;
        }
        setIsSettings(args.getBoolean("FROM_SETTINGS", false));
        forceAnonLogin = args.getBoolean("FORCE_ANON_LOGIN", false);
        FormsInputView userName = loginView.getUserNameFormInputView();
        FormsInputView password = loginView.getPasswordFormInputView();
        if (userName != null && args.containsKey("extra_login_username")) {
            userName.setText(args.getString("extra_login_username"));
        }
        if (password != null && args.containsKey("extra_login_password")) {
            password.setText(args.getString("extra_login_password"));
        }
    }

    @Override
    public void setLogoVisibility(View containerView, final int visibility) {
        View logo = containerView == null ? null : containerView.findViewById(R.id.sso_hzn_logo);
        if (logo != null) {
            logo.setVisibility(visibility);
        }
    }

    /**
     * Registration and the recovery of a forgotten password run in the in-app flow when the
     * country has it. Without it, as on the tablet's page (LoginTabletFragment), both ask before
     * the forgot address opens outside the app; Register shows only in the VTR configuration, and
     * with SSO neither shows.
     */
    @Override
    public void initInAppFlowControl(View containerView) {
        if (!Boolean.TRUE.equals(ConfigOverlaperUtils.isInAppFlowEnabled())) {
            View.OnClickListener forgotPage = v -> ExternalLinkHelper.handleLink(activity, activity.getString(R.string.SIGN_IN_FORGOT_URL));
            setClick(containerView, R.id.register_button_cl, forgotPage);
            setClick(containerView, R.id.forgotPassword, forgotPage);
            UiUtil.setVisibilityWithNPECheck(View.GONE,
                    isSsoLoginUsed() || !IConfiguration.Impl.get().isVtr() ? containerView.findViewById(R.id.register_button_cl) : null,
                    isSsoLoginUsed() ? containerView.findViewById(R.id.forgotPassword) : null);
            return;
        }
        setClick(containerView, R.id.register_button_cl, v -> InAppFlowLauncher.startActivityWithRegistrationFlow(activity));
        setClick(containerView, R.id.forgotPassword, v -> InAppFlowLauncher.startActivityWithForgotPasswordFlow(activity));
    }

    /**
     * The single sign-on pages end with a code; the login then fetches the session with it. The
     * in-app flow's end shows the login form again.
     */
    @Override
    public void onActivityResultAction(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == Login.REQUEST_SSO_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                login.continueSsoLogin();
            } else {
                loginView.hideProgress();
            }
        } else if (requestCode == InAppFlowLauncher.IN_APP_FLOW_ACTIVITY_REQUEST_CODE) {
            loginView.showView();
        }
    }

    /**
     * The legal links open their texts for reading.
     */
    @Override
    public void initNavigationLinksClickListener(View containerView) {
        setClick(containerView, R.id.terms_and_conditions, v -> showForRead(EnumContentType.TERMS_AND_CONDITIONS));
        setClick(containerView, R.id.privacyPolicy, v -> showForRead(EnumContentType.PRIVACY_POLICY));
        setClick(containerView, R.id.login_impressum, v -> showForRead(EnumContentType.IMPRESSUM));
    }

    /**
     * The account may no longer sign in here: the form and its button take no more input.
     */
    @Override
    public void blockAccountAction(View containerView) {
        loginView.hideProgress();
        FormsInputView userName = loginView.getUserNameFormInputView();
        FormsInputView password = loginView.getPasswordFormInputView();
        if (userName != null) {
            userName.setEnabled(false);
        }
        if (password != null) {
            password.setEnabled(false);
        }
        PrimaryButton loginButton = loginView.getLoginButtonView();
        if (loginButton != null) {
            loginButton.setEnabled(false);
        }
    }

    @Override
    public boolean isSettings() {
        return settings;
    }

    @Override
    public void setIsSettings(boolean isSettings) {
        settings = isSettings;
    }

    private void showForRead(EnumContentType contentType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("CONTENT_TYPE", contentType);
        bundle.putBoolean("FOR_READ", true);
        loginView.showPrivacyPolicy(bundle);
    }

    private static void setClick(View containerView, int id, View.OnClickListener listener) {
        View view = containerView == null ? null : containerView.findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
