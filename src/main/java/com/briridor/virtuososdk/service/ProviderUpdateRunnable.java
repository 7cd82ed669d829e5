/*
 * Works out a provider name for the active network and writes it to the registry under "provider",
 * staging the value in service.pendingAuthority along the way. On a connected and available mobile
 * network it uses the telephony operator name. On any other connected network it uses the pinger's
 * result.
 */
package com.briridor.virtuososdk.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * Runnable which queries the current network provider name and updates the stored setting.
 */
class ProviderUpdateRunnable implements Runnable
{
    final NetworkInfo activeNetworkInfo;
    final VirtuosoService service;

    ProviderUpdateRunnable(VirtuosoService service, NetworkInfo activeNetworkInfo) {
        this.service = service;
        this.activeNetworkInfo = activeNetworkInfo;
    }

    @Override
    public void run() {
        // The value is cleared first, so a null network, or one that is not connected or not
        // available, stores null as the provider.
        service.pendingAuthority = null;
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.isConnectedOrConnecting() && activeNetworkInfo.isAvailable()) {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager telephonyManager = (TelephonyManager)service.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    service.pendingAuthority = telephonyManager.getNetworkOperatorName();
                } else {
                    // Any connected non-mobile network type, such as Wi-Fi, takes this branch.
                    service.pendingAuthority = service.pinger.providerfromPing();
                }

                CnCLogger.Log.d("Updated provider to: " + service.pendingAuthority);
            }
        }
        // This write runs on every path, so an earlier provider is overwritten even when no new
        // name was found.
        service.registry.set("provider", service.pendingAuthority);
    }
}
