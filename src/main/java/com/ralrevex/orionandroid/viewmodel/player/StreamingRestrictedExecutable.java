/*
 * Decides whether a title may stream: a title-level out-of-country 3G flag or an unrestricted VIP
 * customer setting allows it outright, and otherwise a country-check code fetched through the
 * config view-model factory decides.
 */
package com.ralrevex.orionandroid.viewmodel.player;

import com.ralrevex.orionandroid.componentprovider.cq.IConfigViewModelFactory;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;

abstract class StreamingRestrictedExecutable<T> extends BaseExecutable<T> {
    // Falls back to 1 (streaming allowed) when the geosegment check fails.
    private static Integer getCountryCheckCode() {
        Integer n;
        try {
            // Any exception thrown while getting the factory or running the check is caught below,
            // so callers of isStreamingAllowed never see it.
            n = IConfigViewModelFactory.Impl.get().getGeosegmentsCountryCheck().execute();
        } catch (Exception e) {
            n = 1;
        }
        return n;
    }

    static boolean isStreamingAllowed(ITitleCardDetailsModel titleCardDetailsModel) {
        if (titleCardDetailsModel.isOutOfCountry3GStreamingEnabled() || HorizonConfig.getInstance().isUnrestrictedVipCustomer()) {
            return true;
        }
        // Codes 0 and 2 block streaming; any other code allows it.
        switch (getCountryCheckCode()) {
            case 0:
            case 2:
                return false;
            case 1:
                return true;
            default:
                return true;
        }
    }
}
