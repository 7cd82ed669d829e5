/*
 * Posts a license-error event to the download bar controller, carrying the asset id and title as a
 * pair. nextState then reports that asset's download as failed, whatever state the bar is in, as
 * long as the current state holds a non-empty asset id.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline.download;

import android.util.Pair;

final class LicenseErrorRunnable implements Runnable{
    private final Pair<String, String> eventPair;
    private final IDownloadBarController downloadBar;

    LicenseErrorRunnable(final IDownloadBarController downloadBar, final String assetId, final String assetTitle) {
        this.downloadBar = downloadBar;
        this.eventPair = new Pair<>(assetId, assetTitle);
    }

    @Override
    public final void run() {
        DownloadBarEvent.Builder builder = new DownloadBarEvent.Builder();
        builder.eventType = "ON_LICENSE_ERROR";
        builder.eventPair = eventPair;
        downloadBar.handleEvent(builder.build());
    }
}
