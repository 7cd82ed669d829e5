/*
 * Stand-in for the Dynatrace monitoring agent's utilities (com.dynatrace.android.agent.util),
 * which no registry serves: its log call, written to android.util.Log.
 */
package com.dynatrace.android.agent.util;

import android.util.Log;

public final class Utility {

    private Utility() {
    }

    public static void zlogE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
