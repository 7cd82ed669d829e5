/*
 * Implements the AccountManager authenticator callbacks. Adding an account returns an intent for
 * SignInActivity that carries the caller's response. Removal is allowed only while
 * removalInProgress is true, and IAuthenticator's internalRemove toggles that flag around its own
 * removeAccount call. hasFeatures always answers false, confirmCredentials, getAuthToken,
 * getAuthTokenLabel and updateCredentials return null, and editProperties throws.
 */
package com.ralrevex.orionandroid.ui.settings.login.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralrevex.orionandroid.ui.startup.SignInActivity;

final class AccountAuthenticatorImpl extends AbstractAccountAuthenticator {

    /**
     * Also read by IAuthenticator to obtain the AccountManager for removals.
     */
    final Context context;
    /**
     * Package-visible so the IAuthenticator wrapper can set it. While false, every removal request
     * is answered with false.
     */
    boolean removalInProgress;

    public AccountAuthenticatorImpl(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        final Intent intent = new Intent(context, SignInActivity.class);
        // The response travels inside the intent so the sign-in screen can report its result to
        // the waiting AccountManager request.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        final Bundle bundle = new Bundle();
        // Returning KEY_INTENT rather than account data tells AccountManager that an activity must
        // run to finish adding the account.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account) throws NetworkErrorException {
        final Bundle bundle = new Bundle();
        // The answer is exactly the current flag, so only removals started through internalRemove
        // are permitted.
        bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, removalInProgress);
        return bundle;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        final Bundle bundle = new Bundle();
        // No features are supported, so any feature query is answered negatively.
        bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return bundle;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }
}
