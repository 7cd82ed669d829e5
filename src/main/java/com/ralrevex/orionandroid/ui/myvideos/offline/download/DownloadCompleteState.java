/*
 * Terminal bar state that announces a finished download, with progress fixed at 100. It is
 * finished and active, and its fallback is itself, so a state 1 event with no fresh result keeps
 * it showing.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline.download;

import com.ralrevex.horizon.ui.offline.OfflineIconState;
import com.ralrevex.orionandroid.R;

final class DownloadCompleteState extends DownloadBarState {

    DownloadCompleteState(String mediaName, String assetId) { super(mediaName, assetId, 100); }

    @Override
    final int getIconRes() {
        return OfflineIconState.DOWNLOAD_COMPLETE.getRes();
    }

    @Override
    final int getTextRes() {
        return R.string.OV_DOWNLOAD_BAR_DOWNLOAD_COMPLETED;
    }

    @Override
    public final int getProgress() { return 100; }

    @Override
    final boolean isFinished() { return true; }

    @Override
    final DownloadBarState getFallbackState() { return this; }

    @Override
    final boolean isActive() { return true; }

}
