/*
 * Callback for guide scrolling and for date updates carrying channel details.
 */
package com.ralrevex.orionandroid.ui.epg;

import com.ralrevex.orionandroid.viewmodel.channel.IChannelItem;

public interface EpgRecyclerCallback {

    void onEpgScrolled();

    void onUpdateDate(Long date, IChannelItem channelInfo, int selectedChannelId);
}
