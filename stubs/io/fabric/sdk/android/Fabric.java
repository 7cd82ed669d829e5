/*
 * Stand-in for the Fabric SDK (io.fabric.sdk.android), which no registry serves: starts its kits.
 * Here it only logs them with android.util.Log; nothing is sent.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    private static final String TAG = "Fabric";

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.d(TAG, "kit started: " + kit.getClass().getSimpleName());
        }
    }
}
