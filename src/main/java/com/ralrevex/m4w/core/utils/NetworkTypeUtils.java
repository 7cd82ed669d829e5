/*
 * Reports the device's network state through the system ConnectivityManager: getType reduces the
 * active network to mobile, Wi-Fi or TYPE_NONE, isAvailable checks one requested network type, and
 * isConnected checks the active network. None of the methods throws when the service or the
 * network info is missing; they answer TYPE_NONE or false instead.
 */
package com.ralrevex.m4w.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

public final class NetworkTypeUtils {
    /**
     * Returned by getType when there is no connectivity service, no active network, or an active
     * network of an unsupported type.
     */
    public static final int TYPE_NONE = -1;

    private NetworkTypeUtils() {
    }

    public static int getType(@NonNull Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                int networkType = networkInfo.getType();

                // other network types are not supported, so just mask everything
                switch (networkType) {
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_WIFI:
                        return networkType;
                    default:
                        return TYPE_NONE;
                }
            }
        }
        return TYPE_NONE;
    }

    public static boolean isAvailable(@NonNull Context mContext, int type) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Looks up the network of the requested type rather than the active one, so Wi-Fi can
            // report available while mobile is the active network.
            NetworkInfo info = connectivityManager.getNetworkInfo(type);
            if (info == null) {
                return false;
            } else {
                return info.isAvailable();
            }

        } else {
            return false;
        }
    }

    /**
     * Unlike the other two methods, a null context is accepted here and yields false.
     */
    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManager == null) {
            return false;
        }

        NetworkInfo activeNetwork = conManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
