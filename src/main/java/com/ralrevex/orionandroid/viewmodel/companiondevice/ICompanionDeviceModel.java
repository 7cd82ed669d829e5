package com.ralrevex.orionandroid.viewmodel.companiondevice;

import androidx.annotation.DrawableRes;

/**
 * A connected companion device (the set-top box, "Mediabox", or a "Chromecast") as the screens show
 * it, with the controls it offers.
 */
public interface ICompanionDeviceModel {
    String getId();

    String getDeviceName();

    /**
     * "Mediabox" or "Chromecast".
     */
    String getDeviceType();

    int getDeviceStatus();

    @DrawableRes
    int getDeviceIcon();

    boolean isRemoteControlActionAvailable();

    boolean isPowerControlActionAvailable();

    boolean isVolumeControlActionAvailable();
}
