/*
 * Authenticates the shared core with the stored token in a background AsyncTask, then saves the
 * chosen country, language and platform through DatabaseController. It reports the outcome to the
 * listener in onPostExecute. If the core is already authenticated, the token is not sent again,
 * but the selection is still saved.
 */
package com.ralrevex.m4w.ui.manager;

import android.os.AsyncTask;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.ui.configure.DatabaseController;

public class AuthenticationManager {

    private final String authToken;
    private final String platform;
    private final String country;
    private final String language;

    public AuthenticationManager(String authToken, String platform, String country, String language) {
        this.authToken = authToken;
        this.platform = platform;
        this.country = country;
        this.language = language;
    }

    public void authentication(final IAuthenticationListener listener) {
        new AsyncTask<Void, Void, Void>() {

            private Exception error;

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    final M4WBaseCore core = M4WBaseCore.getInstance();
                    if (!core.isAuthenticated()) {
                        core.authenticate(authToken);
                    }
                } catch (Exception e) {
                    error = e;
                    return null;
                }

                DatabaseController controller = new DatabaseController();
                controller.onCountryAndLanguageSelected(country, language, platform);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // error is set only inside the catch above, so it decides between the two listener
                // calls.
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onSuccess();
                }
            }
        }.execute();
    }

    public interface IAuthenticationListener {

        void onSuccess();

        void onError(Exception error);
    }

}
