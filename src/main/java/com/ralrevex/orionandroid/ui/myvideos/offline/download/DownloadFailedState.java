/*
 * Failure bar state that keeps the timed-out state's behaviour and only swaps in the failed text.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline.download;

import com.ralrevex.orionandroid.R;

final class DownloadFailedState extends DownloadTimedOutState {
    DownloadFailedState(String mediaName, String assetId) {
        super(mediaName, assetId);
    }

    @Override
    final int getTextRes() {
        return R.string.OV_DOWNLOAD_BAR_DOWNLOAD_FAILED;
    }
}
