/*
 * Posts a starting-download event for one asset to the download bar controller, tagged with the
 * given state.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline.download;

import android.util.Pair;

import com.ralrevex.orionandroid.viewmodel.offline.IBaseAssetItem;

final class StartDownloadRunnable implements Runnable {
    private final int state;
    private Pair<String, String> eventPair;
    private final IDownloadBarController downloadBar;

    StartDownloadRunnable(IDownloadBarController downloadBar, IBaseAssetItem queuedAsset, int state) {
        this.downloadBar = downloadBar;
        this.state = state;
        // A null asset gives a pair of empty strings, so IdleState still sees a non-null pair and,
        // for a non-zero state, enters the starting state with a blank id and name.
        if (queuedAsset == null) {
            eventPair = new Pair<>("", "");
        } else {
            eventPair = new Pair<>(queuedAsset.getId(), queuedAsset.getMediaItemName());
        }
    }

    @Override
    public final void run() {
        DownloadBarEvent.Builder builder = new DownloadBarEvent.Builder();
        builder.eventType = "STARTING_DOWNLOAD";
        builder.state = state;
        builder.eventPair = eventPair;
        downloadBar.handleEvent(builder.build());
    }
}
