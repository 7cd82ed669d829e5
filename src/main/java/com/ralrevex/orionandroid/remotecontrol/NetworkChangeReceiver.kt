/*
 * Turns connectivity broadcasts into INetworkCallback calls. When connected, it passes the type
 * reported by NetworkTypeUtils; when not connected, it reports the network as lost.
 */
package com.ralrevex.orionandroid.remotecontrol

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager.CONNECTIVITY_ACTION
import com.ralrevex.orionandroid.horizonconfig.util.NetworkTypeUtils

class NetworkChangeReceiver(private val networkCallback: INetworkCallback) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Other actions, a null intent or a null context are ignored.
        if (CONNECTIVITY_ACTION == intent?.action) {
            context?.apply {
                if (NetworkTypeUtils.isConnected(context)) {
                    networkCallback.onNetworkChanged(NetworkTypeUtils.getType(context))
                } else {
                    networkCallback.onNetworkLost()
                }
            }
        }
    }

}
