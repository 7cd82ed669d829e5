/*
 * Holds what the device knows from the backplane: its id and nickname, the session and license
 * keys, and the download and expiry limits. Every member is a getter except refresh, which returns
 * an IBackplaneSettings so a getter can be chained after it.
 */
package com.briridor.virtuososdk.client;

import java.net.URL;

/**
 * What the backplane told this device: its id, its session and the download limits.
 */
public interface IBackplaneSettings {

    int getApplicationVersion();

    int getAuthenticationStatus();

    boolean getBackplaneFeatureDisabled();

    String getDeviceId();

    String getDeviceNickname();

    String getDevicePushToken();

    boolean getDownloadEnabled();

    long getExpiryAfterDownload();

    long getExpiryAfterPlay();

    String getExternalDeviceId();

    long getLastAuthentication();

    String getLicenseKey();

    String getLicenseSignature();

    /**
     * getMAC, getMAD and getMDA are named as they stand and sit beside the spelled-out max*
     * limits.
     */
    long getMAC();

    long getMAD();

    long getMDA();

    long getMaxCopiesPerAsset();

    long getMaxDevicesAllowedForDownload();

    long getMaxDownloadsPerAccount();

    long getMaxDownloadsPerAsset();

    long getMaxOffline();

    long getMaxPermittedDownloads();

    String getPrivateKey();

    String getPublicKey();

    boolean getRequirePermissionWhenQueued();

    /**
     * IBackplane.startup reads this URL to decide which backplane to register with.
     */
    URL getURL();

    int getUsedDownloadQuota();

    String getUserId();

    IBackplaneSettings refresh();
}
