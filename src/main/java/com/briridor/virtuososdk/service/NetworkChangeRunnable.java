/*
 * Reads the currently active network from ConnectivityManager and passes it to
 * VirtuosoService.updateProvider. When there is no connectivity service or no active network,
 * updateProvider is not called and the stored provider is left as it was.
 */
package com.briridor.virtuososdk.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Runnable which updates the provider from the currently active network.
 */
class NetworkChangeRunnable implements Runnable
{
    final VirtuosoService service;

    NetworkChangeRunnable(VirtuosoService service) {
        this.service = service;
    }

    @Override
    public void run() {
        ConnectivityManager connectivityManager = (ConnectivityManager)service.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) return;
        VirtuosoService.updateProvider(service, activeNetworkInfo);
    }
}
