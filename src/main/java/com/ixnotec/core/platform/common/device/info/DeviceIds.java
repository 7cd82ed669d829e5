package com.ixnotec.core.platform.common.device.info;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's id as the recognition server is told it.
 */
public final class DeviceIds {
    private DeviceIds() {
    }

    /**
     * The platform's ANDROID_ID, null when it can't be read.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
