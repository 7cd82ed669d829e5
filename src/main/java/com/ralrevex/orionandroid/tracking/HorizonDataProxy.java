package com.ralrevex.orionandroid.tracking;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.NetworkTypeUtils;

/**
 * The app's data for the trackers: the mode is "online" while a network is connected and
 * "offline" without one (as the permissions name them), the country is the configuration's.
 */
public final class HorizonDataProxy implements IHorizonDataProxy {

    @Override
    public String getAppMode() {
        return NetworkTypeUtils.isConnected(ContextHolder.get()) ? "online" : "offline";
    }

    @Override
    public String getVisitorCountry() {
        return HorizonConfig.getInstance().getCountryCode();
    }
}
