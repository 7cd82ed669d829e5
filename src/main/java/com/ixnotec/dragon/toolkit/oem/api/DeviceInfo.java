package com.ixnotec.dragon.toolkit.oem.api;

/**
 * What the toolkit reports of the device; DeviceInfoOem is the Android one.
 */
public interface DeviceInfo {
    String getCarrierName();

    String getNetworkType();

    String getAppVersion();

    String getDeviceId();

    String getPlatform();
}
