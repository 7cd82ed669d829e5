/*
 * Paused bar state shown when the restriction manager reports the download count limit reached; it
 * keeps the asset's progress.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline.download;

import com.ralrevex.orionandroid.R;

final class MaxDownloadsReachedState extends PausedDownloadState {
    MaxDownloadsReachedState(String mediaName, String assetId, int progress) {
        super(mediaName, assetId, progress);
    }

    @Override
    final int getTextRes() {
        return R.string.OV_DOWNLOAD_BAR_MAX_DOWNLOADS_REACHED;
    }
}
