/*
 * Plain data carrier passed to DownloadBarState.nextState. The nested Builder collects the fields,
 * and build copies them into a fresh event, reducing the queued id list to a single flag.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline.download;

import android.util.Pair;

import com.ralrevex.orionandroid.offline.model.IAssetModel;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;

import java.util.List;

@SuppressWarnings("checkstyle:hideutilityclassconstructor")
final class DownloadBarEvent {
    /**
     * Holds the asset id in first and the media name in second, as filled by the start and
     * license-error runnables.
     */
    Pair<String, String> eventPair;
    String eventType;
    IAssetModel assetModel;
    IQueuedAsset queuedAsset;
    int state;
    boolean isDisabled;
    boolean hasQueuedIds;

    static final class Builder {
        Pair<String, String> eventPair;
        String eventType;
        IAssetModel assetModel;
        List<String> queuedIds;
        IQueuedAsset queuedAsset;
        boolean isDisabled;
        int state;

        @SuppressWarnings("checkstyle:hiddenfield")
        public DownloadBarEvent build() {
            DownloadBarEvent event = new DownloadBarEvent();

            event.eventPair = eventPair;
            event.eventType = eventType;
            event.assetModel = assetModel;
            event.state = state;
            event.isDisabled = isDisabled;
            // Only presence matters downstream: a null or empty list gives false.
            event.hasQueuedIds = this.queuedIds != null && !queuedIds.isEmpty();
            event.queuedAsset = queuedAsset;

            return event;
        }
    }
}
