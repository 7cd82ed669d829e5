/*
 * Bound service that hands the system the binder of the authenticator registered under
 * IAuthenticator's key, for every intent.
 */
package com.ralrevex.orionandroid.ui.settings.login.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        final StringBuilder build = new StringBuilder("getBinder()...  returning the AccountAuthenticator binder for intent ");
        build.append(intent);

        return IAuthenticator.Impl.get().getAbstractAccountAuthenticator().getIBinder();
    }
}
