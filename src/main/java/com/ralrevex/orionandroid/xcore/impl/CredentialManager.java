/*
 * Keeps the user's credentials in Android AccountManager under one account type, given as a string
 * resource id, and holds an in-memory Credentials copy alongside. Reads go through
 * getCredentialsFromAccount, which returns the cached copy or builds one from the first account's
 * name, password and refresh-token user data, falling back to anonymous credentials. saveAccount,
 * preCacheCredential and updateAccount change the cached copy, and saveAccount and updateAccount
 * also write to the account. removeAccount deletes every account of the type and clears the cache.
 * getAccountData and setAccountData store other per-key values through the cryptographer.
 */
package com.ralrevex.orionandroid.xcore.impl;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.secure.SecureUtils;

import com.ralrevex.orionandroid.extensions.CrashSender;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.network.login.ICredentialManager;
import com.ralrevex.orionandroid.network.login.credentials.Credentials;
import com.ralrevex.orionandroid.network.login.credentials.CredentialsFactory;
import com.ralrevex.orionandroid.security.ICryptographer;
import com.ralrevex.orionandroid.ui.settings.login.authenticator.IAuthenticator;

import kotlin.jvm.functions.Function1;

public final class CredentialManager implements ICredentialManager {
    private static final String KEY_SESSION_REFRESH_TOKEN_EXPIRY = "key_refresh_token_expiry";
    private static final String KEY_SESSION_REFRESH_TOKEN = "key_refresh_token";

    /**
     * String resource id whose text is the account type; it is resolved with context.getString on
     * each lookup, so every method works on the same type.
     */
    private final int mDefaultAccountTypeResId;
    /**
     * In-memory credentials shared by all getters and writers; once set, getCredentials returns it
     * without reading AccountManager until removeAccount clears it.
     */
    private Credentials mPreCachedCredential;
    /**
     * Used only by getAccountData and setAccountData; the refresh token keys are written without
     * it.
     */
    private final ICryptographer<String, String> mCryptographer;

    public CredentialManager(Context context, int accountTypeResId) {
        mDefaultAccountTypeResId = accountTypeResId;
        mCryptographer = ICryptographer.Utils.newInstance(context);
    }

    private Account getAccount(AccountManager accountManager, Context context) {
        return getAccount(accountManager, context, mDefaultAccountTypeResId);
    }

    /**
     * Only the first account AccountManager returns for the type is used; null means nothing is
     * stored, and every caller then skips the account work.
     */
    private Account getAccount(AccountManager accountManager, Context context, int accountTypeResId) {
        Account[] accounts = accountManager.getAccountsByType(context.getString(accountTypeResId));
        if (accounts.length > 0) {
            return accounts[0];
        }
        return null;
    }

    @Override
    public final String getAccountData(final Context context, final String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        AccountManager am = AccountManager.get(context.getApplicationContext());
        final Account account = getAccount(am, context);
        if (account != null) {
            // If the cryptographer invokes this callback while reading the one hardcoded PIN key,
            // that entry is overwritten through setAccountData with the encryption of null; for
            // any other key the callback does nothing.
            return mCryptographer.decrypt(am.getUserData(account, key), new Function1() {
                @Override
                public Object invoke(Object e) {
                    if ("com.ralrevex.orionandroid.fingerprint.PIN".equals(key)) {
                        setAccountData(context, "com.ralrevex.orionandroid.fingerprint.PIN", null);
                    }
                    return null;
                }
            });
        }
        return null;
    }

    @Override
    public final String getAppServiceKey() {
        return "credential:manager:key";
    }

    @Override
    public final Credentials getCredentials() {
        return getCredentials(ContextHolder.get());
    }

    @Override
    @NonNull
    public final Credentials getCredentials(Context context) {
        return getCredentialsFromAccount(context, mDefaultAccountTypeResId);
    }

    @Override
    public final void preCacheCredential(String username, String refreshToken, String refreshTokenExpiration) {
        // A stored or anonymous credential is loaded first so that this partial update has a base.
        if (mPreCachedCredential == null) {
            mPreCachedCredential = getCredentials();
        }
        // The names are compared before the username is overwritten. For the same user, an empty
        // token or expiry keeps the old value; for a different user both are replaced even when
        // null, so switching users with a null token clears the previous token.
        boolean isTheSameUser = StringUtil.isEquals(mPreCachedCredential.getUsername(), username);
        mPreCachedCredential.setUsername(username);

        if (!isTheSameUser || StringUtil.isNotEmpty(refreshToken)) {
            mPreCachedCredential.setRefreshToken(refreshToken);
        }

        if (!isTheSameUser || StringUtil.isNotEmpty(refreshTokenExpiration)) {
            mPreCachedCredential.setRefreshTokenExpiry(refreshTokenExpiration);
        }
    }

    /**
     * With no accounts, the listener gets true once. Otherwise it gets one callback per account,
     * carrying the removal result.
     */
    @Override
    public final void removeAccount(Context context, final ISuccess<Boolean> listener) {
        Context rctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AccountManager accountManager = AccountManager.get(rctx);
        Account[] accounts = accountManager.getAccountsByType(context.getString(mDefaultAccountTypeResId));
        if (accounts.length > 0) {
            for (Account account : accounts) {
                // Each account is removed through the authenticator, which completes
                // asynchronously, so the listener can fire after this method returns.
                IAuthenticator.Impl.get().internalRemove(account, new AccountManagerCallback<Boolean>() {
                    @Override
                    public void run(AccountManagerFuture<Boolean> future) {
                        if (listener != null) {
                            boolean done;
                            try {
                                // Any failure to get the result counts as not removed; it is
                                // reported to CrashSender and still reaches the listener as false.
                                done = Boolean.TRUE.equals(future.getResult());
                            } catch (Exception e) {
                                done = false;
                            }
                            if (!done) {
                                CrashSender.logException(new IllegalStateException("account was not removed"));
                            }
                            listener.success(done);
                        }
                    }
                });
            }
        } else if (listener != null) {
            listener.success(true);
        }
        // This runs as soon as the removals start, not when they finish, so a getCredentials call
        // in between can read an account that is still present and cache it again.
        resetPreCachedAccount();
    }

    @Override
    public final void saveAccount(Context context, Credentials credential) {
        // The cache is replaced before any check, so an empty username or a failed encryption
        // still leaves this credential as the one getCredentials returns.
        mPreCachedCredential = credential;
        AccountManager accountManager = AccountManager.get(context.getApplicationContext());
        String username = mPreCachedCredential.getUsername();
        if (!StringUtil.isEmpty(username)) {
            Account account = new Account(username, context.getString(mDefaultAccountTypeResId));
            String password;
            try {
                // An encryption exception returns without adding the account, and a null result
                // also skips adding it.
                password = SecureUtils.encryptString(mPreCachedCredential.getPassword());
            } catch (Exception e) {
                return;
            }
            if (password != null) {
                Bundle userData = new Bundle();
                // The refresh token and its expiry are stored as plain user data, the same keys
                // that getCredentialsFromAccount reads and updateAccount writes.
                userData.putString(KEY_SESSION_REFRESH_TOKEN, mPreCachedCredential.getRefreshToken());
                userData.putString(KEY_SESSION_REFRESH_TOKEN_EXPIRY, mPreCachedCredential.getRefreshTokenExpiry());
                accountManager.addAccountExplicitly(account, password, userData);
            }
        }
    }

    @Override
    public final void setAccountData(final Context context, final String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        AccountManager accountManager = AccountManager.get(context.getApplicationContext());
        final Account account = getAccount(accountManager, context);
        if (account != null) {
            accountManager.setUserData(account, key, mCryptographer.encrypt(value, null));
        }
    }

    @Override
    public final void updateAccount(Context context, String accessToken, String tokenExpiry) {
        // The in-memory credential is always updated, so an anonymous session keeps the new token
        // for this process. Only a non-anonymous one with an existing account is persisted.
        Credentials credential = mPreCachedCredential != null ? mPreCachedCredential : getCredentials(context);
        credential.setRefreshToken(accessToken);
        credential.setRefreshTokenExpiry(tokenExpiry);

        if (!credential.isAnon()) {
            AccountManager am = AccountManager.get(context.getApplicationContext());
            Account account = getAccount(am, context);
            if (account != null) {
                am.setUserData(account, KEY_SESSION_REFRESH_TOKEN, accessToken);
                am.setUserData(account, KEY_SESSION_REFRESH_TOKEN_EXPIRY, tokenExpiry);
            }
        }
    }

    private Credentials getCredentialsFromAccount(Context context, int accountTypeResId) {
        try {
            // The cache takes precedence over AccountManager, so changes made to the account
            // elsewhere are not seen until the cache is reset.
            if (mPreCachedCredential != null) {
                return mPreCachedCredential;
            } else {
                AccountManager am = AccountManager.get(context.getApplicationContext());
                Account account = getAccount(am, context, accountTypeResId);
                if (account != null) {
                    String username = account.name;
                    String tokenExpiry = am.getUserData(account, KEY_SESSION_REFRESH_TOKEN_EXPIRY);
                    String accessToken = am.getUserData(account, KEY_SESSION_REFRESH_TOKEN);
                    String pwd = am.getPassword(account);
                    String decryptPassword = SecureUtils.decryptPassword(pwd);
                    // Only a credential built from an account is cached. The anonymous fallback is
                    // not, so the next call looks up the account again.
                    mPreCachedCredential = CredentialsFactory.getInstance(username,
                            CredentialsFactory.createPassword(decryptPassword), accessToken, tokenExpiry);
                    return mPreCachedCredential;
                }
            }
        } catch (Exception e) {
            // falls back to anonymous credentials below
        }
        return CredentialsFactory.getAnonInstance();
    }

    private void resetPreCachedAccount() {
        mPreCachedCredential = null;
    }
}
