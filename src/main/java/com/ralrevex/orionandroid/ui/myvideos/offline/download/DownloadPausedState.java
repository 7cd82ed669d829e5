/*
 * Bar state for a paused download, built by the state 2 branch of nextState from the earliest
 * asset in state 2. It shows the paused icon and keeps that asset's progress.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline.download;

import com.ralrevex.horizon.ui.offline.OfflineIconState;
import com.ralrevex.orionandroid.R;

final class DownloadPausedState extends DownloadBarState {
    DownloadPausedState(String assetTitle, String assetId, int progress) {
        super(assetTitle, assetId, progress);
    }

    @Override
    final int getIconRes() { return OfflineIconState.PAUSED.getRes(); }

    @Override
    final int getTextRes() { return R.string.OV_DOWNLOAD_BAR_DOWNLOAD_PAUSED; }

    @Override
    final boolean isActive() { return true; }
}
