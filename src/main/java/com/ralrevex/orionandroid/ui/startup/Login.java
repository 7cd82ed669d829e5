package com.ralrevex.orionandroid.ui.startup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import by.istin.android.xcore.utils.Intents;

import com.google.gson.JsonObject;
import com.ralrevex.horizon.ui.EnumContentType;
import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.auth.LoginHelper;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.componentprovider.bulk.IBulkListingManager;
import com.ralrevex.orionandroid.componentprovider.bulk.ICacheHelper;
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.ssoauthorization.AuthorizationDetails;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.model.ssoauthorization.SsoCredentials;
import com.ralrevex.orionandroid.model.ssoauthorization.SsoSessionPayloadHolder;
import com.ralrevex.orionandroid.model.websession.WebSession;
import com.ralrevex.orionandroid.mqtt.IOboMqttManager;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.login.ICredentialManager;
import com.ralrevex.orionandroid.network.login.credentials.AuthCredential;
import com.ralrevex.orionandroid.network.login.credentials.Credentials;
import com.ralrevex.orionandroid.network.login.credentials.CredentialsFactory;
import com.ralrevex.orionandroid.network.session.SessionManager;
import com.ralrevex.orionandroid.ui.base.interfaces.ILoginRelatedBehaviour;
import com.ralrevex.orionandroid.ui.countrySelect.CountrySelectDialog;
import com.ralrevex.orionandroid.ui.dialogs.UpdateDialogHelper;
import com.ralrevex.orionandroid.widgets.providers.MostWatchedWidgetProvider;
import com.ralrevex.orionandroid.widgets.services.ContinueWatchingWidgetController;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.VirtualProfilesService;
import com.ralrevex.orionandroid.xcore.impl.AuthorizationDetailsHelper;
import com.ralrevex.orionandroid.xcore.impl.SsoSessionPayloadLoader;
import com.ralrevex.orionandroid.xcore.impl.utils.PreferenceUtils;

import by.istin.android.xcore.fragment.DataSourceExecuteHelper;
import by.istin.android.xcore.source.DataSourceRequest;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * The login behind the login screens: it signs in with the typed credentials, anonymously or
 * through the operator's single sign-on, stores what the back office hands back, and takes the
 * signed-in user through the terms opt-in and the app version check before the screen is told.
 */
public class Login implements ILogin {

    static final int REQUEST_SSO_LOGIN = 21;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final FragmentActivity activity;
    private final ILoginView loginView;
    private final Lazy<IBulkListingManager> bulkListingManager;
    private View containerView;
    private AuthorizationDetails authorizationDetails;

    Login(FragmentActivity activity, View containerView, ILoginView loginView,
          Lazy<IBulkListingManager> bulkListingManager) {
        this.activity = activity;
        this.containerView = containerView;
        this.loginView = loginView;
        this.bulkListingManager = bulkListingManager;
    }

    /**
     * Stores the sign-in as the device account, off the calling thread.
     */
    static void saveCredentials(final Context context, final Credentials credentials) {
        new Thread(() -> ICredentialManager.Impl.get().saveAccount(context, credentials), "LoginSaveCredentials").start();
    }

    /**
     * Signs in with what the form holds; an empty field is reported on the form and nothing is sent.
     */
    @Override
    public void attemptAuthenticatedLogin() {
        String username = textOf(loginView.getUserNameFormInputView());
        String password = textOf(loginView.getPasswordFormInputView());
        if (StringUtil.isEmpty(username) || StringUtil.isEmpty(password)) {
            loginView.showErrorView(activity.getString(R.string.VM_LOGIN_MODAL_SIGN_IN_FORGOT_USERNAME_OR_PASSWORD));
            return;
        }
        loginView.hideErrorView();
        Credentials credentials = CredentialsFactory.getInstance(username, CredentialsFactory.createPassword(password), null, null);
        WebSession session = HorizonConfig.getInstance().getSession();
        if (session != null && session.isTermsOptInHeaderRequired()) {
            // The terms screen goes on with continueLoginAfterOptInCheck once they are accepted.
            Bundle bundle = new Bundle();
            bundle.putBoolean("FOR_READ", false);
            bundle.putSerializable("CONTENT_TYPE", EnumContentType.TERMS_AND_CONDITIONS);
            bundle.putSerializable("credentials", credentials);
            loginView.showPrivacyPolicy(bundle);
        } else {
            loginView.continueLoginAfterOptInCheck(session, credentials);
        }
    }

    /**
     * A version that CQ5 no longer accepts shows the update dialog first; the login goes on once
     * the user postpones the update, and the app closes when the user refuses it.
     */
    @Override
    public void checkAppVersionAndContinue(CQ5 cq5) {
        boolean dialogShown = new UpdateDialogHelper(activity, new UpdateDialogHelper.OnUpdateDialog() {
            @Override
            public void onIgnore() {
                loginView.hideProgress();
                activity.finish();
            }

            @Override
            public void onUpdate(String marketUrl) {
                Intents.openBrowser(activity, marketUrl);
            }

            @Override
            public void onRemind() {
                continueLoginAfterCheck();
            }
        }).checkUpdate(cq5);
        if (!dialogShown) {
            continueLoginAfterCheck();
        }
    }

    /**
     * Loads the operator's single sign-on details (its login page among them) and hands them on.
     */
    @Override
    public void ssoAuthProcess(Context context, @NonNull final ISuccess<AuthorizationDetails> viewInterface) {
        DataSourceExecuteHelper.load(context, true, new AuthorizationDetailsHelper(new AuthorizationDetailsHelper.OnAuthorizationDetailsLoaded() {
            @Override
            public void OnAuthorizationDetailsLoaded(AuthorizationDetails response) {
                authorizationDetails = response;
                HorizonConfig.getInstance().getSsoContextDataHolder().setAuthorizationDetails(response.getSession());
                viewInterface.success(response);
            }

            @Override
            public void onErrorAuthorizationDetailsLoaded(DataSourceRequest request, Exception ex, AuthorizationDetailsHelper helper) {
                onLoginError(ex, null);
            }
        }));
    }

    @Override
    public void attemptAnonLogin(final LoginCompleteListener onAnonLoginFinished) {
        loginView.showProgress();
        requestSession(Api.User.getSessionURI(), null, true, onAnonLoginFinished);
    }

    /**
     * The checks are passed: the login is announced and the screen is told.
     */
    @Override
    public void continueLoginAfterCheck() {
        PreferenceUtils.setUserDoLoginFlag(true);
        PreferenceUtils.setUserDoLogoutFlag(false);
        loginView.hideProgress();
        LoginHelper.announceLoginStatusChanged(activity);
        // the home screen widgets show the signed-in customer's channels and titles
        MostWatchedWidgetProvider.tryNotifyDataChanged(activity);
        ContinueWatchingWidgetController.requestUpdate(activity);
        if (bulkListingManager != null) {
            bulkListingManager.getValue().start();
        }
        // the data that the signed-in screens read first (CacheHelper): the providers (whether a title can be
        // cast) and the guide's genres; then the customer's channels (whose replay a programme's card reads),
        // DVR boxes, recording states and recent and popular searches
        ICacheHelper cacheHelper = KoinJavaComponent.get(ICacheHelper.class);
        cacheHelper.preloadData(activity);
        cacheHelper.prepareAfterLogin(activity);
        // the broker connection with the customer's household and token (ActivityForegroundListener's, made here when
        // the sign-in starts no activity, as a card's); a sign-out ended the one before
        KoinJavaComponent.get(IOboMqttManager.class).getConnection().connect();
        // the profiles load as the app comes to the foreground (ActivityForegroundListener); a sign-in comes within it
        new VirtualProfilesService().loadAndStoreAsync();
        loginView.closeDialog();
        loginView.signinComplete();
    }

    /**
     * No test accounts ship with the app, so the form offers none.
     */
    @Override
    public void initDebugUsers(View containerView) {
    }

    @Override
    public LoginRunnable getLoginRunnable(Activity activity, Credentials credentials) {
        return new LoginRunnable(credentials);
    }

    @Override
    public LoginCompleteListener getSsoUserLoginCompleteListener() {
        return new CompleteListener(false);
    }

    /**
     * The single sign-on pages hand back a code (SsoLoginActivity keeps it); the session is then
     * asked for with it, as with the payload of ssoLogin.
     */
    @Override
    public void continueSsoLogin() {
        loginView.showProgress();
        JsonObject payload = new JsonObject();
        payload.addProperty("authorizationCode", HorizonConfig.getInstance().getSsoContextDataHolder().getSsoAuthCode());
        requestSession(Api.User.getSessionURIWithToken(), payload.toString(), false, getSsoUserLoginCompleteListener());
    }

    @Override
    public LoginCompleteListener getOnAnonLoginCompleteListener() {
        return new CompleteListener(true);
    }

    /**
     * As the anonymous listener, and the screen that asked for the anonymous session is left.
     */
    @Override
    public LoginCompleteListener getOnForceAnonLoginCompleteListener() {
        return new LoginCompleteListener() {
            @Override
            public void onLoggedIn() {
                getOnAnonLoginCompleteListener().onLoggedIn();
                loginView.fragmentFinishActivity();
            }

            @Override
            public void onLoggedError(Throwable throwable) {
                loginView.hideProgress();
                onLoginError(throwable, null);
            }
        };
    }

    @Override
    public void changeCountry() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("FROM_SETTINGS", loginView.isSettings());
        bundle.putBoolean("IS_CLEAR_DIM_BEHIND_FLAG", false);
        IDialogManager.Impl.get().showDialog(0, activity.getSupportFragmentManager(), bundle, CountrySelectDialog::newInstance);
    }

    @Override
    public void setView(View containerView) {
        this.containerView = containerView;
    }

    /**
     * Posts the single sign-on credentials; the payload that comes back is the body of the session
     * request.
     */
    @Override
    public void ssoLogin(final Context context, final SsoCredentials ssoCredentials, final LoginCompleteListener onSignInComplete) {
        new Thread(() -> {
            try {
                SsoSessionPayloadHolder holder = new SsoSessionPayloadLoader(context, ssoCredentials).load();
                requestSession(Api.User.getSessionURIWithToken(), holder == null ? null : holder.getPayload(), false, onSignInComplete);
            } catch (Exception e) {
                MAIN.post(() -> onSignInComplete.onLoggedError(e));
            }
        }, "LoginSso").start();
    }

    /**
     * Fills the user name of the stored account into the form.
     */
    @Override
    public void fillUiFromCredential(@NonNull Context context, @NonNull View containerView) {
        Credentials credentials = ICredentialManager.Impl.get().getCredentials(context);
        FormsInputView userName = loginView.getUserNameFormInputView();
        if (credentials != null && !credentials.isAnon() && userName != null) {
            userName.setText(credentials.getUsername());
        }
    }

    @Override
    public FragmentActivity getLocalActivity() {
        return activity;
    }

    /**
     * Opens the operator's single sign-on page; its result comes back to the screen under
     * REQUEST_SSO_LOGIN. The details are loaded first when they are not yet there.
     */
    @Override
    public Runnable getSsoLoginRunnable(final Activity activity) {
        return () -> {
            Activity host = activity != null ? activity : this.activity;
            if (authorizationDetails != null && authorizationDetails.getSession() != null) {
                SsoLoginActivity.start(host, REQUEST_SSO_LOGIN, Api.WebFlow.getLoginUrl(authorizationDetails.getSession()), false);
            } else {
                ssoAuthProcess(host, details -> {
                    if (details.getSession() != null) {
                        SsoLoginActivity.start(host, REQUEST_SSO_LOGIN, Api.WebFlow.getLoginUrl(details.getSession()), false);
                    }
                });
            }
        };
    }

    private void requestSession(String url, String body, boolean isAnonymous, final LoginCompleteListener listener) {
        new SessionManager(activity).getSessionWithCorrectBackOffice(url, body, isAnonymous, new IUpdate<WebSession>() {
            @Override
            public void onResult(WebSession session) {
                if (!isAnonymous) {
                    // a single sign-on user's account is kept as LoginRunnable keeps a password user's, with the
                    // session's user name and refresh token; the user has no password here (an empty one is stored)
                    saveCredentials(activity, CredentialsFactory.getInstance(session.getUsername(), CredentialsFactory.createPassword(""),
                            session.getRefreshToken(), session.getRefreshTokenExpiry()));
                }
                MAIN.post(listener::onLoggedIn);
            }

            @Override
            public void onError(Throwable e) {
                MAIN.post(() -> listener.onLoggedError(e));
            }
        }, () -> requestSession(url, body, isAnonymous, listener));
    }

    private void onSignedIn() {
        checkAppVersionAndContinue(HorizonConfig.getInstance().getCq5());
    }

    private void onLoginError(Throwable throwable, LoginCompleteListener listener) {
        MAIN.post(() -> {
            loginView.hideProgress();
            new SessionErrorHandler().onError(activity, throwable,
                    type -> attemptAuthenticatedLogin(),
                    type -> attemptAnonLogin(getOnAnonLoginCompleteListener()),
                    listener,
                    // The back office names the refused field; the form asks to check both.
                    type -> loginView.showErrorView(activity.getString(R.string.VM_LOGIN_MODAL_SIGN_IN_FORGOT_USERNAME_OR_PASSWORD)));
        });
    }

    private static String textOf(FormsInputView input) {
        return input == null || input.getText() == null ? null : input.getText().toString().trim();
    }

    /**
     * Hears a session request's end: the anonymous one leads straight to the app, a signed-in one
     * through the opt-in and version checks.
     */
    private final class CompleteListener implements LoginCompleteListener {
        private final boolean anonymous;

        CompleteListener(boolean anonymous) {
            this.anonymous = anonymous;
        }

        @Override
        public void onLoggedIn() {
            if (anonymous) {
                loginView.hideProgress();
                loginView.closeDialog();
                ILoginRelatedBehaviour behaviour = loginView.getLoginRelatedBehaviour();
                if (behaviour != null) {
                    behaviour.loadMainMenu();
                }
            } else {
                onSignedIn();
            }
        }

        @Override
        public void onLoggedError(Throwable throwable) {
            loginView.hideProgress();
            onLoginError(throwable, null);
        }
    }

    /**
     * Posts the credentials for a session with tokens; a session that comes back stores the
     * sign-in with its refresh token.
     */
    public final class LoginRunnable implements Runnable {
        private final Credentials credentials;

        LoginRunnable(Credentials credentials) {
            this.credentials = credentials;
        }

        @Override
        public void run() {
            AuthCredential body = new AuthCredential(credentials.getUsername(), credentials.getPassword(), credentials.getRefreshToken());
            String json = IGsonFactory.Impl.get().getInstance().toJson(body);
            new SessionManager(activity).getSessionWithCorrectBackOffice(Api.User.getSessionURIWithToken(), json, false,
                    new IUpdate<WebSession>() {
                        @Override
                        public void onResult(WebSession session) {
                            credentials.setRefreshToken(session.getRefreshToken());
                            credentials.setRefreshTokenExpiry(session.getRefreshTokenExpiry());
                            saveCredentials(activity, credentials);
                            MAIN.post(Login.this::onSignedIn);
                        }

                        @Override
                        public void onError(Throwable e) {
                            onLoginError(e, null);
                        }
                    }, this);
        }
    }
}
