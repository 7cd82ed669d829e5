package com.ralrevex.horizon.ui.offline;

import androidx.annotation.DrawableRes;

import com.ralrevex.horizon.ui.R;

/**
 * The icon that a download shows for each of its states.
 */
public enum OfflineIconState {
    READY_FOR_DOWNLOAD(R.drawable.ic_general_download),
    PAUSED(R.drawable.ic_player_pause),
    DOWNLOAD_COMPLETE(R.drawable.ic_general_select),
    ERROR(R.drawable.ic_general_alert);

    @DrawableRes
    private final int res;

    OfflineIconState(@DrawableRes int res) {
        this.res = res;
    }

    @DrawableRes
    public int getRes() {
        return res;
    }
}
