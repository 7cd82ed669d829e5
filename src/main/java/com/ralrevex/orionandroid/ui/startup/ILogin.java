/*
 * Contract for the login logic behind the login views: anonymous, credential and SSO sign-in, the
 * app-version check, debug users, the country change and filling the form from stored credentials.
 * The nested Impl is the factory. Its newInstance builds a Login bound to an activity, a container
 * view, an ILoginView to report back to and a lazily resolved bulk listing manager. Its
 * saveCredentialsOnThread forwards to Login's static saveCredentials.
 */
package com.ralrevex.orionandroid.ui.startup;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.ralrevex.orionandroid.componentprovider.bulk.IBulkListingManager;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.horizonconfig.ssoauthorization.AuthorizationDetails;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.model.ssoauthorization.SsoCredentials;
import com.ralrevex.orionandroid.network.login.credentials.Credentials;

import kotlin.Lazy;

public interface ILogin {
    void attemptAuthenticatedLogin();

    void checkAppVersionAndContinue(CQ5 cq5);

    void ssoAuthProcess(Context context, @NonNull ISuccess<AuthorizationDetails> viewInterface);

    void attemptAnonLogin(LoginCompleteListener onAnonLoginFinished);

    void continueLoginAfterCheck();

    void initDebugUsers(View containerView);

    /**
     * LoginDialog runs the returned runnable directly to start a credential login.
     */
    Login.LoginRunnable getLoginRunnable(Activity activity, Credentials credentials);

    LoginCompleteListener getSsoUserLoginCompleteListener();

    void continueSsoLogin();

    LoginCompleteListener getOnAnonLoginCompleteListener();

    LoginCompleteListener getOnForceAnonLoginCompleteListener();

    void changeCountry();

    void setView(View containerView);

    void ssoLogin(Context context, SsoCredentials ssoCredentials, LoginCompleteListener onSignInComplete);

    void fillUiFromCredential(@NonNull Context context, @NonNull View containerView);

    FragmentActivity getLocalActivity();

    Runnable getSsoLoginRunnable(Activity activity);

    final class Impl {
        public static ILogin newInstance(FragmentActivity activity, View containerView, ILoginView loginView, Lazy<IBulkListingManager> bulkListingManager) {
            return new Login(activity, containerView, loginView, bulkListingManager);
        }

        /**
         * Forwards straight to the static Login.saveCredentials and arranges no thread of its own.
         */
        public static void saveCredentialsOnThread(Context context, Credentials credentials) {
            Login.saveCredentials(context, credentials);
        }

    }
}
