/*
 * Declares the credential service and how callers reach it. Impl.get does not build an
 * implementation: it asks AppUtils, with the context held by ContextHolder, for whatever was
 * registered under APP_SERVICE_KEY. Credentials can be read with or without a Context, and
 * updateAccount stores a new access token with its expiry.
 */
package com.ralrevex.orionandroid.network.login;

import android.content.Context;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.network.login.credentials.Credentials;

/**
 * Keeps the signed-in user's credentials and account data in the device's account store.
 */
public interface ICredentialManager extends IAppServiceKey {

    /**
     * The key an implementation must be registered under for Impl.get to find it.
     */
    String APP_SERVICE_KEY = "credential:manager:key";

    String getAccountData(Context context, String key);

    Credentials getCredentials();

    Credentials getCredentials(Context context);

    void preCacheCredential(String username, String refreshToken, String refreshTokenExpiration);

    void removeAccount(Context context, ISuccess<Boolean> listener);

    void saveAccount(Context context, Credentials credential);

    void setAccountData(Context context, String key, String value);

    void updateAccount(Context context, String accessToken, String tokenExpiry);

    class Impl {
        public static ICredentialManager get() {
            return AppUtils.get(ContextHolder.get(), APP_SERVICE_KEY);
        }
    }
}
