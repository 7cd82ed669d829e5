/*
 * Looks up the device advertising ID once, in the background, and exposes it through a getter. The
 * constructor checks that Google Play services is available, then hands the lookup to a shared
 * cached thread pool. The pool worker is the only writer of the field and getAdvertisingId only
 * reads it, so callers get an empty value until the lookup has finished.
 */
package com.ralrevex.orionandroid.horizonconfig.advertisement;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ralrevex.orionandroid.executors.ICallBuilder;

import java.io.IOException;

public class AdvertisingIdProvider {
    /**
     * Volatile so that a value written by the pool thread is seen by callers on other threads. It
     * stays empty when services are missing, the info is null, ad tracking is limited or the
     * lookup throws.
     */
    private volatile String advertisingId = "";

    public AdvertisingIdProvider(final Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        if (resultCode == ConnectionResult.SUCCESS) {
            ICallBuilder.Impl.CACHED_THREAD_POOL.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        if (adInfo == null) {
                            return;
                        }
                        if (!adInfo.isLimitAdTrackingEnabled()) {
                            advertisingId = adInfo.getId();
                        }
                    } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                        AdvertisingIdProvider.class.getSimpleName();
                    }
                }
            });
        }
    }

    public String getAdvertisingId() {
        return advertisingId;
    }
}
