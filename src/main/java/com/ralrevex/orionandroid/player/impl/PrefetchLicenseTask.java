/*
 * Fetches a licence ahead of playback. It keeps the session's client id and user name but sends
 * the given token and profile id, then posts to the given URL through
 * DefaultLicenseProvider.requestLicence. No error listener is passed, so a refusal only throws
 * NETWORK_RESPONDED_WITH_ERROR_CODE.
 */
package com.ralrevex.orionandroid.player.impl;

import com.ralrevex.orionandroid.player.LicenseProvider;
import com.ralrevex.orionandroid.player.PlaybackException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Fetches a licence ahead of playback with a given token and profile, in place of the session's.
 */
public class PrefetchLicenseTask implements Callable<byte[]> {

    private final byte[] challenge;
    private final String licenseUrl;
    private final String token;
    private final String profileId;

    public PrefetchLicenseTask(byte[] challenge, String licenseUrl, String token, String profileId) {
        this.challenge = challenge;
        this.licenseUrl = licenseUrl;
        this.token = token;
        this.profileId = profileId;
    }

    @Override
    public byte[] call() throws LicenseProvider.LicenseAcquisitionException, IOException, PlaybackException {
        Map<String, String> headers = DefaultLicenseProvider.sessionHeaders();
        // This replaces the session token. An empty token is then dropped by requestLicence, so no
        // token header is sent at all.
        headers.put("X-OESP-Token", token);
        // An empty profile id is likewise left out of the request.
        headers.put("X-OESP-Profile-Id", profileId);
        return DefaultLicenseProvider.requestLicence(licenseUrl, challenge, headers, null);
    }
}
