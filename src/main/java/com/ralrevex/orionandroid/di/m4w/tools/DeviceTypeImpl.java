package com.ralrevex.orionandroid.di.m4w.tools;

import com.ralrevex.m4w.coredi.utils.IDeviceType;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

/**
 * Tells the M4W screens whether the app runs on a large screen (a tablet), as the app's
 * configuration does.
 */
public class DeviceTypeImpl implements IDeviceType {

    private final HorizonConfig horizonConfig;

    public DeviceTypeImpl(HorizonConfig horizonConfig) {
        this.horizonConfig = horizonConfig;
    }

    @Override
    public boolean isLarge() {
        return horizonConfig.isLarge();
    }
}
