/*
 * Models the download bar while a download is starting. It shows the ready-for-download icon with
 * the starting text, and nextState maps each DownloadBarEvent to the bar's next state object. A
 * license error wins over every state code; otherwise event.state picks the branch. The
 * queued-asset lookup supplies the name, id and progress carried into the paused,
 * waiting-for-network and disk-full states.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline.download;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.offline.OfflineIconState;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.offline.IOfflineManager;
import com.ralrevex.orionandroid.offline.IOfflineRestrictionManager;
import com.ralrevex.orionandroid.offline.model.IAssetModel;
import com.ralrevex.orionandroid.viewmodel.offline.IBaseAssetItem;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;

import java.util.List;

final class DownloadStartingState extends DownloadBarState {
    DownloadStartingState(String mediaName, String assetId) {
        super(mediaName, assetId);
    }

    /**
     * Returns null when the event has no asset model or its asset list is null or empty, so
     * callers need only an instanceof check; otherwise AssetStateHelper.findFirstInState picks the
     * match.
     */
    @Nullable
    private static IBaseAssetItem findQueuedItem(DownloadBarEvent event, int queuedState) {
        IAssetModel assetModel = event.assetModel;

        if (assetModel != null) {
            List<IQueuedAsset> queuedAssets = assetModel.getAssetList();
            if (queuedAssets != null && !queuedAssets.isEmpty()) {
                return AssetStateHelper.findFirstInState(queuedAssets, queuedState);
            }
        }
        return null;
    }

    @Override
    final int getIconRes() {
        return OfflineIconState.READY_FOR_DOWNLOAD.getRes();
    }

    @Override
    public final DownloadBarState nextState(DownloadBarEvent event) {
        // Checked before the switch, so a license error moves to the failed state whatever
        // event.state holds.
        if ("ON_LICENSE_ERROR".equals(event.eventType))
            return new DownloadFailedState(mediaName, assetId);

        final IBaseAssetItem asset;
        switch (event.state) {
            case 1:
                // State 1 fails only when queued ids exist and the event is not disabled;
                // otherwise the bar stays as it is.
                if (event.hasQueuedIds && !event.isDisabled) {
                    return new DownloadFailedState(mediaName, assetId);
                }
                return this;
            case 4:
                asset = findQueuedItem(event, 1);
                if (asset instanceof IQueuedAsset) {
                    IQueuedAsset queuedAsset = (IQueuedAsset) asset;
                    IOfflineRestrictionManager restrictionManager =
                            IOfflineManager.Impl.get().getOfflineRestrictionManager();
                    // Network is checked before disk, so with both failing the bar waits for
                    // network, e.g. progress 40 goes into WaitingWifiState as 40; with both fine,
                    // or no queued asset found, the bar goes idle.
                    if (!restrictionManager.isNetworkStateOk()) {
                        int progress = queuedAsset.getDownloadingProgress();
                        return new WaitingWifiState(asset.getMediaItemName(), asset.getId(), progress);
                    } else if (!restrictionManager.isDiskStateOk()) {
                        return new DiskFullState(asset.getMediaItemName(), asset.getId());
                    }
                }
                return new IdleState();
            case 0:
                return nextStateForAssets(event);
            case 2:
                asset = findQueuedItem(event, 2);
                // Without a matching queued asset, case 2 falls through to default and keeps this
                // state.
                if (asset instanceof IQueuedAsset) {
                    int progress = ((IQueuedAsset) asset).getDownloadingProgress();
                    return new DownloadPausedState(asset.getMediaItemName(), asset.getId(), progress);
                }
            default:
                return this;
        }
    }

    @Override
    final int getTextRes() {
        return R.string.OV_DOWNLOAD_BAR_DOWNLOAD_STARTING;
    }
}
