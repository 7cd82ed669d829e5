/*
 * Shared base for the blocked-download states, giving them the paused icon and an active flag
 * while each subclass supplies its own message.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline.download;

import com.ralrevex.horizon.ui.offline.OfflineIconState;

abstract class PausedDownloadState extends DownloadBarState {

    PausedDownloadState(String mediaName, String assetId, int progress) {
        super(mediaName, assetId, progress);
    }

    @Override
    final int getIconRes() {
        return OfflineIconState.PAUSED.getRes();
    }

    @Override
    abstract int getTextRes();

    @Override
    boolean isActive() { return true; }
}
