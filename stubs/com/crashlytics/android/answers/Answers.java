/*
 * Stand-in for the Crashlytics Answers event kit (com.crashlytics.android.answers), which no
 * registry serves: events are logged with android.util.Log; nothing is sent.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d(TAG, "event not sent: " + event);
    }
}
