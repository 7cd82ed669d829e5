/*
 * Active downloading state for one asset, with the ready-for-download icon. The text method stays
 * overridable so the multiple-asset state can change it while keeping the icon.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline.download;

import com.ralrevex.horizon.ui.offline.OfflineIconState;
import com.ralrevex.orionandroid.R;

class DownloadingSingleState extends DownloadBarState {
    DownloadingSingleState(String mediaName, String assetId, int progress) {
        super(mediaName, assetId, progress);
    }

    @Override
    final int getIconRes() { return OfflineIconState.READY_FOR_DOWNLOAD.getRes(); }

    @Override
    int getTextRes() { return R.string.OV_DOWNLOAD_BAR_DOWNLOADING_SINGLE; }

    @Override
    final boolean isActive() {
        return true;
    }
}
