package com.ralrevex.orionandroid.viewmodel.widgets.model.item;

/**
 * One slide of the most watched widget: the programme airing now on a channel.
 */
public interface IMostWatchedWidgetItem {

    String getTitle();

    /**
     * The programme's start and end, e.g. "20:15 - 21:00".
     */
    String getBroadcastTime();

    String getChannelLogo();

    String getImageUri();

    String getStationId();
}
