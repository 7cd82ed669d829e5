/*
 * Service-key contract for the account authenticator. Impl.get looks up the registered instance by
 * KEY through AppUtils using the global context. newInstance builds one around a fresh
 * AccountAuthenticatorImpl. internalRemove sets that authenticator's removalInProgress flag before
 * asking AccountManager to remove the account, so the removal check answers true. It clears the
 * flag only after forwarding the result to the caller's callback.
 */
package com.ralrevex.orionandroid.ui.settings.login.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;

public interface IAuthenticator extends IAppServiceKey {

    /**
     * Registry key used both for lookup in Impl.get and as the instance's own getAppServiceKey.
     */
    String KEY = "core:authenticator";

    void internalRemove(Account account, AccountManagerCallback<Boolean> callback);

    AbstractAccountAuthenticator getAbstractAccountAuthenticator();

    final class Impl {

        private Impl() {}

        public static IAuthenticator get() {
            // The cast assumes whatever is registered under KEY implements IAuthenticator.
            return (IAuthenticator) AppUtils.get(ContextHolder.get(), KEY);
        }

        public static IAuthenticator newInstance(Context context) {
            final AccountAuthenticatorImpl authenticator = new AccountAuthenticatorImpl(context);
            return new IAuthenticator() {
                @Override
                public AbstractAccountAuthenticator getAbstractAccountAuthenticator() {
                    return authenticator;
                }

                @Override
                public String getAppServiceKey() {
                    return IAuthenticator.KEY;
                }

                @Override
                public void internalRemove(Account account, final AccountManagerCallback<Boolean> callback) {
                    // Must be set before removeAccount, because the removal check runs during that
                    // request.
                    authenticator.removalInProgress = true;
                    // With a null handler, AccountManager runs the callback on the main thread.
                    AccountManager.get(authenticator.context).removeAccount(account, new AccountManagerCallback<Boolean>() {
                        @Override
                        public void run(AccountManagerFuture<Boolean> future) {
                            // The caller's callback runs first. The flag resets only after it
                            // returns.
                            callback.run(future);
                            authenticator.removalInProgress = false;
                        }
                    }, null);
                }
            };
        }
    }

}
