/*
 * Paused bar state shown when the network check fails and the user allows mobile downloading.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline.download;

import com.ralrevex.orionandroid.R;

final class WaitingConnectionState extends PausedDownloadState {

    WaitingConnectionState(String mediaName, String assetId, int progress) {
        super(mediaName, assetId, progress);
    }

    @Override
    final int getTextRes() {
        return R.string.OV_DOWNLOAD_BAR_WAITING_CONNECTION;
    }
}
