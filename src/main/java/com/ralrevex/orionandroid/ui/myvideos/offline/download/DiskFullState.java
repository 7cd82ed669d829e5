/*
 * Blocked-download bar state for a disk limit. It keeps the restriction manager it gets at
 * construction and asks it for the reason each time the text is read. Unlike the other paused
 * states, it reports itself inactive and always shows zero progress.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline.download;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.offline.IOfflineManager;
import com.ralrevex.orionandroid.offline.IOfflineRestrictionManager;

final class DiskFullState extends PausedDownloadState {

    private final IOfflineRestrictionManager offlineRestrictionManager;

    DiskFullState(String mediaName, String assetId) {
        super(mediaName, assetId, 0);
        offlineRestrictionManager = IOfflineManager.Impl.get().getOfflineRestrictionManager();
    }

    @Override
    final int getTextRes() {
        // Reason 0 selects the minimum-headroom message, and any other reason selects the
        // maximum-storage message.
        if (offlineRestrictionManager.getDiskNotAvailableReason() == 0) {
            return R.string.OV_DOWNLOAD_BAR_MIN_HEADROOM_IS_REACHED;
        } else return R.string.OV_DOWNLOAD_BAR_MAX_STORAGE_IS_REACHED;
    }

    @Override
    final boolean isActive() { return false; }
}
