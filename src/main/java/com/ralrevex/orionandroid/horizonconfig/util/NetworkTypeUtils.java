package com.ralrevex.orionandroid.horizonconfig.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's active network: whether there is one, and its ConnectivityManager type.
 */
public final class NetworkTypeUtils {

    /**
     * Returned by getType when there is no connected network.
     */
    public static final int TYPE_NONE = -1;

    private NetworkTypeUtils() {
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * ConnectivityManager.TYPE_WIFI, TYPE_MOBILE and so on, or TYPE_NONE.
     */
    public static int getType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() ? info.getType() : TYPE_NONE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
