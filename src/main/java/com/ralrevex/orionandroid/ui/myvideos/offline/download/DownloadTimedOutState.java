/*
 * Terminal error state of the download bar: isFinished reports true, it shows the error icon and
 * timed-out text, and it starts with zero progress.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline.download;

import android.util.Pair;

import com.ralrevex.horizon.ui.offline.OfflineIconState;
import com.ralrevex.orionandroid.R;

class DownloadTimedOutState extends DownloadBarState {
    DownloadTimedOutState(String mediaName, String assetId) {
        super(mediaName, assetId, 0);
    }

    @Override
    final int getIconRes() {
        return OfflineIconState.ERROR.getRes();
    }

    @Override
    final DownloadBarState nextState(DownloadBarEvent event) {
        Pair<String, String> eventPair = event.eventPair;
        if (eventPair != null) {
            // The pair's second element becomes the media name and its first the asset id; without
            // a pair the bar stays timed out.
            return new DownloadStartingState(eventPair.second, eventPair.first);
        } else {
            return this;
        }
    }

    @Override
    int getTextRes() {
        return R.string.OV_DOWNLOAD_BAR_DOWNLOAD_TIMED_OUT;
    }

    @Override
    final boolean isFinished() {
        return true;
    }
}
