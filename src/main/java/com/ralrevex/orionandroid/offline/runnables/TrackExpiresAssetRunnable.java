package com.ralrevex.orionandroid.offline.runnables;

import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.client.IIdentifier;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.offline.IOfflineManager;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;

/**
 * Tracks that a downloaded asset expired. Only engine assets with an asset id that the app still
 * holds in its queue are tracked.
 */
public class TrackExpiresAssetRunnable implements Runnable {

    private final IIdentifier identifier;

    public TrackExpiresAssetRunnable(IIdentifier identifier) {
        this.identifier = identifier;
    }

    @Override
    public void run() {
        if (!(identifier instanceof IAsset)) {
            return;
        }
        String assetId = ((IAsset) identifier).getAssetId();
        if (StringUtil.isEmpty(assetId)) {
            return;
        }
        IQueuedAsset asset = IOfflineManager.Impl.get().getAssetProvider().getAssetByAssetId(assetId);
        if (asset != null) {
            ILgiTracker.Impl.get().trackOvAssetExpired(asset);
        }
    }
}
