/*
 * Stand-in for Firebase's FirebaseApp (com.google.firebase), a push service, which no registry
 * serves: the default app of this process, once it is initialised.
 */
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Keeps at most one default app per process, and a second initializeApp returns it, whereas
 * Firebase throws IllegalStateException because that name already exists.
 */
public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private final String name;

    private FirebaseApp(String name) {
        this.name = name;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        if (options == null) {
            throw new NullPointerException("options");
        }
        if (defaultApp == null) {
            defaultApp = new FirebaseApp("[DEFAULT]");
        }
        return defaultApp;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return defaultApp == null ? Collections.<FirebaseApp>emptyList() : Collections.singletonList(defaultApp);
    }

    public String getName() {
        return name;
    }
}
