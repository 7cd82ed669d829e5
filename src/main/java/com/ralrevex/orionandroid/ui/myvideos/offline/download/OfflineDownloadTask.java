/*
 * Runs an offline controller call and forwards the resulting asset model to the download bar as a
 * result event. The event also carries the state, queued ids, enabled flag and queued asset fixed
 * at construction. A null result sends nothing, and any exception thrown is routed to the
 * controller's onError instead.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline.download;

import com.ralrevex.orionandroid.offline.IOfflineController;
import com.ralrevex.orionandroid.offline.model.IAssetModel;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;

import java.util.ArrayList;
import java.util.List;

final class OfflineDownloadTask implements Runnable {
    private final int state;
    private final boolean isEnabled;
    private final List<String> queuedIds;
    private final IDownloadBarController downloadBar;
    private final IOfflineController<IAssetModel> offlineController;
    private final IQueuedAsset queuedAsset;

    OfflineDownloadTask(IDownloadBarController downloadBar, int state, IOfflineController<IAssetModel> offlineController,
                               List<String> queuedIds, boolean isEnabled, IQueuedAsset queuedAsset) {
        this.downloadBar = downloadBar;
        this.state = state;
        this.offlineController = offlineController;
        this.isEnabled = isEnabled;
        this.queuedAsset = queuedAsset;
        // The ids are copied into a new list, so later changes to the caller's list do not reach
        // the event; null becomes an empty list, which gives hasQueuedIds false.
        if (queuedIds == null) {
            this.queuedIds = new ArrayList<>();
        } else {
            this.queuedIds = new ArrayList<>(queuedIds);
        }
    }

    @Override
    public final void run() {
        try {
            IAssetModel result = offlineController.execute();
            if (result == null)
                return;

            DownloadBarEvent.Builder builder = new DownloadBarEvent.Builder();
            builder.eventType = "ON_RESULT";
            builder.assetModel = result;
            builder.queuedIds = queuedIds;
            builder.queuedAsset = queuedAsset;
            // The event stores the inverse of the enabled flag.
            builder.isDisabled = !isEnabled;
            builder.state = state;
            downloadBar.handleEvent(builder.build());
        } catch (Exception e) {
            downloadBar.onError();
        }

    }
}
