/*
 * Opens the private SharedPreferences file that holds the background-notification flag.
 * ForegroundEventRunnable sets the flag to true on the enable action and to false on the disable
 * action.
 */
package com.ralrevex.orionandroid.offline.notifications;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("ApplySharedPref")
final class EventReceiverPreferences {
    private static final String PREFS                     = "OfflineEventReceiverPreferences";
    static final         String PREF_IS_APP_IN_BACKGROUND = "IS_APP_IN_BACKGROUND";
    final SharedPreferences preferences;

    EventReceiverPreferences(Context context) {
        this.preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);;
    }
}
