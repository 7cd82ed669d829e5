/*
 * A broadcast receiver that forwards connectivity-change broadcasts to one listener supplied at
 * construction. Register it with the filter from createIntentFilter so it receives those
 * broadcasts.
 */
package com.ralrevex.orionandroid.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private final IOnNetworkChangedListener listener;

    public NetworkChangeReceiver(IOnNetworkChangedListener data) {
        listener = data;
    }

    /**
     * The filter matches only CONNECTIVITY_ACTION, which is the one action onReceive responds to.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();

        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // A receiver built with a null listener still accepts the broadcast but does nothing
            // with it.
            if (listener != null) {
                listener.onNetworkChanged();
            }
        }
    }

    public interface IOnNetworkChangedListener {
        void onNetworkChanged();
    }
}
