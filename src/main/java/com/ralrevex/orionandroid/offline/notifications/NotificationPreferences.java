/*
 * Opens the private SharedPreferences file where the locale-update event stores the last language
 * and country it received.
 */
package com.ralrevex.orionandroid.offline.notifications;

import android.content.Context;
import android.content.SharedPreferences;

final class NotificationPreferences {

    private static final String PREFS        = "Offline.NotificationPreferences";
    static final         String PREF_COUNTRY = "PREF_COUNTRY";
    static final         String PREF_LANGUAGE = "PREF_LANGUAGE";
    final SharedPreferences preferences;

    NotificationPreferences(Context context) {
        this.preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);;
    }
}
