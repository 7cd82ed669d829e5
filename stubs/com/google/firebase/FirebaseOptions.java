/*
 * Stand-in for Firebase's FirebaseOptions (com.google.firebase), a push service, which no registry
 * serves: the settings of a Firebase app, of which the stand-in needs none.
 */
package com.google.firebase;

import android.content.Context;

public final class FirebaseOptions {

    private FirebaseOptions() {
    }

    public static FirebaseOptions fromResource(Context context) {
        return new FirebaseOptions();
    }
}
