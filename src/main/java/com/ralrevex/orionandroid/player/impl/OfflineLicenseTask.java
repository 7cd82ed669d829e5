/*
 * Fetches the licence of a download for a given device id, posting to the fixed licence URI from
 * Api.DRM. It builds the same headers as DefaultLicenseProvider.acquireLicence, but takes the
 * device id as an argument. The work runs on whatever thread calls call(), and each call makes one
 * network request.
 */
package com.ralrevex.orionandroid.player.impl;

import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.player.LicenseProvider;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Fetches the persistent licence of a download for this device.
 */
public class OfflineLicenseTask implements Callable<byte[]> {

    private final byte[] keyRequest;
    private final String deviceId;
    private final IPlaybackItem playbackItem;
    /**
     * May be null; then a refusal only throws, and the server's body is closed unread.
     */
    private final LicenseProvider.IOnLicenseAcquireErrorListener errorListener;

    public OfflineLicenseTask(byte[] keyRequest, String deviceId, IPlaybackItem playbackItem,
                              LicenseProvider.IOnLicenseAcquireErrorListener errorListener) {
        this.keyRequest = keyRequest;
        this.deviceId = deviceId;
        this.playbackItem = playbackItem;
        this.errorListener = errorListener;
    }

    @Override
    public byte[] call() throws LicenseProvider.LicenseAcquisitionException, IOException, PlaybackException {
        Map<String, String> headers = DefaultLicenseProvider.sessionHeaders();
        // A null item or video model leaves out the content locator header.
        if (playbackItem != null && playbackItem.getVideoModel() != null) {
            headers.put("X-OESP-Content-Locator", playbackItem.getVideoModel().getContentLocator());
        }
        headers.put("X-DRM-Device-ID", deviceId);
        return DefaultLicenseProvider.requestLicence(Api.DRM.getLicenceURI(), keyRequest, headers, errorListener);
    }
}
