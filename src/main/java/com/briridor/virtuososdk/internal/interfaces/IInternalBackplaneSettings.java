/*
 * Declares the engine's writable backplane settings: device and user identity, keys and signature,
 * authentication state and startup time, download limits, expiry values and the server URL. Every
 * setter returns IInternalBackplaneSettings, so calls can be chained before save. persist is
 * inherited from IPersistable.
 */
package com.briridor.virtuososdk.internal.interfaces;

import android.content.Context;

import com.briridor.virtuososdk.client.IBackplaneSettings;

import java.net.URL;

/**
 * The engine's side of the backplane settings: setters, whose changes save() commits.
 */
public interface IInternalBackplaneSettings extends IBackplaneSettings, IPersistable {

    String authority();

    boolean checkDownloadPermission();

    Context context();

    int getBackplaneAuthenticationStatus();

    long getStartupTime();

    boolean hasValidSession();

    IInternalBackplaneSettings resetStartupTime();

    /**
     * save also returns the settings, so a chain can go on after it; reset returns only
     * IPersistable, so a chain after reset can only call persist.
     */
    IInternalBackplaneSettings save();

    IInternalBackplaneSettings setApplicationVersion(int version);

    IInternalBackplaneSettings setAuthenticationStatus(int statusResult);

    IInternalBackplaneSettings setDeviceId(String deviceId);

    IInternalBackplaneSettings setDeviceNickname(String nickname);

    IInternalBackplaneSettings setDevicePushToken(String devicePushToken);

    IInternalBackplaneSettings setDownloadEnabled(boolean downloadEnabled);

    IInternalBackplaneSettings setEAD(long expiryAfterDownload);

    IInternalBackplaneSettings setEAP(long expiryAfterPlay);

    IInternalBackplaneSettings setExternalDeviceId(String deviceId);

    IInternalBackplaneSettings setLastAuthentication(long lastAuthenticated);

    IInternalBackplaneSettings setLicenseKey(String key);

    IInternalBackplaneSettings setLicenseSignature(String signature);

    IInternalBackplaneSettings setMDD(long maxDevicesAllowedForDownload);

    IInternalBackplaneSettings setMOFF(long offlineTime);

    IInternalBackplaneSettings setMPD(long maxPermittedDownloads);

    IInternalBackplaneSettings setMaxCopiesPerAsset(long mac);

    IInternalBackplaneSettings setMaxDownloadsPerAccount(long mda);

    IInternalBackplaneSettings setMaxDownloadsPerAsset(long mad);

    IInternalBackplaneSettings setPrivateKey(String key);

    IInternalBackplaneSettings setPublicKey(String key);

    IInternalBackplaneSettings setRequirePermissionWhenQueued(boolean require);

    /**
     * Unlike the other setters, setStartupTime takes no value, so the time it records comes from
     * the implementation.
     */
    IInternalBackplaneSettings setStartupTime();

    IInternalBackplaneSettings setURL(URL baseUrl);

    IInternalBackplaneSettings setUsedDownloadQouta(long quota);

    IInternalBackplaneSettings setUserId(String userId);

    IPersistable reset();
}
