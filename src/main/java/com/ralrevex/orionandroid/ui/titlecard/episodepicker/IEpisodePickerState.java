package com.ralrevex.orionandroid.ui.titlecard.episodepicker;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;

import java.io.Serializable;

/**
 * The state the title card (or player) shares with the episode picker: the series shown, the item
 * playing and its progress, and whether the picker is open. Passed to the picker in its arguments.
 */
public interface IEpisodePickerState extends Serializable {

    String getMediaGroupId();

    void setMediaGroupId(String mediaGroupId);

    String getParentalId();

    void setParentId(String parentId);

    String getCurrentMediaItemId();

    long getCurrentProgressPosition();

    void setCurrentProgressPosition(long currentProgressPosition);

    long getCurrentItemDuration();

    void setCurrentItemDuration(long currentItemDuration);

    boolean hasSeries();

    void setEpisodesExist(boolean episodesExist);

    boolean hasEpisodePickerOpen();

    void onEpisodePickerOpened();

    void onEpisodePickerClosed();

    void onPlaybackUpdated(String currentMediaItemId);

    void updateState(ITitleCardDetailsModel mediaItem);
}
