/*
 * Holds the picker's state for a title card: ids of the media group, the season parent and the
 * playing item, playback position and duration, and flags for whether an episode list makes sense
 * and whether the picker is open. updateState copies the ids and flags from a details model, while
 * the other setters change single values as playback moves on.
 */
package com.ralrevex.orionandroid.ui.titlecard.episodepicker;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.model.MediaType;

public class EpisodePickerState implements IEpisodePickerState {

    private String mediaGroupId;
    private String parentalId;
    private String currentMediaItemId;

    private boolean isEpisodeMedia;
    private boolean hasMultipleSeries;
    private boolean episodesExist;
    private boolean episodePickerOpen;

    private long currentProgressPosition;
    private long currentItemDuration;

    @Override
    public long getCurrentItemDuration() {
        return currentItemDuration;
    }

    @Override
    public String getCurrentMediaItemId() {
        return currentMediaItemId;
    }

    @Override
    public long getCurrentProgressPosition() {
        return currentProgressPosition;
    }

    @Override
    public String getMediaGroupId() {
        return mediaGroupId;
    }

    @Override
    public String getParentalId() {
        return parentalId;
    }

    @Override
    public boolean hasEpisodePickerOpen() {
        return episodePickerOpen;
    }

    @Override
    public boolean hasSeries() {
        // && binds tighter than ||: true with more than one series, or for an episode when
        // episodes exist. An episode with episodesExist false and one series gives false.
        return hasMultipleSeries || isEpisodeMedia && episodesExist;
    }

    @Override
    public void onEpisodePickerClosed() {
        episodePickerOpen = false;
    }

    @Override
    public void onEpisodePickerOpened() {
        episodePickerOpen = true;
    }

    @Override
    public void onPlaybackUpdated(String currentMediaItemId) {
        this.currentMediaItemId = currentMediaItemId;
    }

    @Override
    public void setCurrentItemDuration(long currentItemDuration) {
        this.currentItemDuration = currentItemDuration;
    }

    @Override
    public void setCurrentProgressPosition(long currentProgressPosition) {
        this.currentProgressPosition = currentProgressPosition;
    }

    @Override
    public void setEpisodesExist(boolean episodesExist) {
        this.episodesExist = episodesExist;
    }

    @Override
    public void setMediaGroupId(String mediaGroupId) {
        this.mediaGroupId = mediaGroupId;
    }

    @Override
    public void setParentId(String parentId) {
        this.parentalId = parentId;
    }

    @Override
    public void updateState(ITitleCardDetailsModel mediaItem) {
        mediaGroupId = mediaItem.getMediaGroupId();
        currentMediaItemId = mediaItem.getMediaItemIdAsString();
        parentalId = mediaItem.getParentId();
        isEpisodeMedia = mediaItem.getMediaType() == MediaType.EPISODE;
        // A series amount of 1 gives false here, so hasSeries then depends on the episode flags.
        hasMultipleSeries = mediaItem.getSeriesAmount() > 1;
    }
}
