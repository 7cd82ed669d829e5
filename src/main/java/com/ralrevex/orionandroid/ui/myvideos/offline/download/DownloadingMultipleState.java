/*
 * Downloading state used when the bar queue holds several assets, showing the multiple-item text.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline.download;

import com.ralrevex.orionandroid.R;

final class DownloadingMultipleState extends DownloadingSingleState {
    /**
     * Both fields are set by nextStateForAssets after construction; the position is the completed
     * count plus one.
     */
    int totalCount;
    int queuePosition;

    DownloadingMultipleState(String mediaName, String assetId, int progress) {
        super(mediaName, assetId, progress);
    }

    @Override
    final int getTextRes() {
        return R.string.OV_DOWNLOAD_BAR_DOWNLOADING_MULTIPLE;
    }
}
