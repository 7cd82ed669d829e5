/*
 * Supplies DRM licenses for offline playback. It fetches the license synchronously through
 * OfflineLicenseTask, using the embedded device id and the playback item. It then tells the
 * optional success listener which pre-cached asset was licensed.
 */
package com.ralrevex.orionandroid.offline.license;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.offline.model.PreCachedAsset;
import com.ralrevex.orionandroid.player.LicenseProvider;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.player.XDeviceIdHelper;
import com.ralrevex.orionandroid.player.impl.DefaultLicenseProvider;
import com.ralrevex.orionandroid.player.impl.OfflineLicenseTask;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

import java.io.IOException;

public class OfflineLicenseProvider extends DefaultLicenseProvider {
    private final IOfflineLicenseStorage.IOnLicenseAcquireSuccessListener successListener;
    private final PreCachedAsset preCachedAsset;

    public OfflineLicenseProvider(LicenseProvider.IOnLicenseAcquireErrorListener onLicenseAcquireErrorListener) {
        // Leaves the playback item, pre-cached asset and success listener null, so no success
        // callback ever fires from this instance.
        this(null, null, onLicenseAcquireErrorListener, null);
    }

    public OfflineLicenseProvider(IPlaybackItem playbackItem, PreCachedAsset preCachedAsset, LicenseProvider.IOnLicenseAcquireErrorListener onLicenseAcquireErrorListener,
                                  @Nullable IOfflineLicenseStorage.IOnLicenseAcquireSuccessListener successListener) {
        super(playbackItem, onLicenseAcquireErrorListener);
        this.preCachedAsset = preCachedAsset;
        this.successListener = successListener;
    }

    @Override
    public byte[] acquireLicence(byte[] keyRequest, String requestUrl) throws LicenseProvider.LicenseAcquisitionException, IOException, PlaybackException {
        IPlaybackItem playbackItem = getPlaybackContent();

        String deviceId = XDeviceIdHelper.getEmbeddedDeviceId();

        // call() runs on the caller's thread. If it throws, the exception propagates and the
        // success listener is not notified.
        byte[] license1 = new OfflineLicenseTask(keyRequest, deviceId,
                playbackItem,
                getOnLicenseAcquireErrorListener()).call();
        // The listener receives the asset given at construction, which may be null when the
        // one-argument constructor was used.
        if (successListener != null) {
            successListener.onLicenseAcquired(preCachedAsset);
        }
        return license1;
    }
}
