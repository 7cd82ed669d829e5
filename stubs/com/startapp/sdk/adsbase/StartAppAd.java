/*
 * Stand-in for the StartApp ads SDK (com.startapp.sdk.adsbase), which no registry serves:
 * there is no ad to show, so showing one only logs that none was shown.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    private static final String TAG = "StartAppAd";

    public static void showAd(Context context) {
        Log.i(TAG, "no ad shown");
    }
}
