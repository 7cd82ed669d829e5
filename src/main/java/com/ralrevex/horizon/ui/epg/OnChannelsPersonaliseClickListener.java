package com.ralrevex.horizon.ui.epg;

/**
 * Opens the settings where the user personalises the channel list.
 */
public interface OnChannelsPersonaliseClickListener {

    void onPersonaliseClick();
}
