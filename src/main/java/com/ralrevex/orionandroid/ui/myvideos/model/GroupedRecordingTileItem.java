/*
 * Wraps one IDvrRecordingItem and fixes three display strings at construction: the season label
 * from the given resources, the air date through the given FastDateFormat and the length through
 * DurationFormatter. Besides the three formatted getters and getRecording, every getter delegates
 * to the wrapped recording, except getSeasonNumber, which replaces a null season,
 * getBackgroundUrl, which reuses the episode poster, and isPlaybackAvailable, which combines two
 * recording flags. Because the strings are computed once, later changes in the wrapped recording
 * do not show in them, while the delegating getters read it on every call.
 */
package com.ralrevex.orionandroid.ui.myvideos.model;

import android.content.res.Resources;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.formatter.DurationFormatter;
import com.ralrevex.orionandroid.viewmodel.recording.IGroupedRecordingItem;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem;
import com.ralrevex.orionandroid.viewmodel.tile.ITileImage;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * IGroupedRecordingItem for an episode of a recorded show: the recording with its season title, air
 * date and length written out. A recording without a season is in the unknown season
 * (RECORDING_NO_SEASON_NUMBER), which the season lists show without a number. It is the recording
 * too, whose length and bookmark its row's progress shows.
 */
public class GroupedRecordingTileItem implements IGroupedRecordingItem, IDvrRecordingItem {

    private final IDvrRecordingItem recording;
    private final String seasonTitle;
    private final String airingDate;
    private final String duration;

    public GroupedRecordingTileItem(IDvrRecordingItem recording, Resources res, FastDateFormat dateFormat) {
        this.recording = recording;
        // A null season gives an empty title; season 2 fills the SAVED_CONTENT_SEASON_NUMBER
        // pattern with 2 through String.format.
        this.seasonTitle = recording.getSeasonNumber() == null ? ""
                : String.format(res.getString(R.string.SAVED_CONTENT_SEASON_NUMBER), recording.getSeasonNumber());
        // A start time of 0 is treated as unknown and gives a null date instead of a formatted
        // epoch; any other value is formatted as milliseconds by the given FastDateFormat.
        this.airingDate = recording.getStartTime() == 0 ? null : dateFormat.format(recording.getStartTime());
        // The length comes from getDuration through a fresh DurationFormatter; there is no null
        // case, as the duration is an int.
        this.duration = new DurationFormatter().formatDuration(recording.getDuration());
    }

    /**
     * Exposes the wrapped item for callers that need the recording itself rather than this view of
     * it.
     */
    public IDvrRecordingItem getRecording() {
        return recording;
    }

    @Override
    public String getTitle() {
        return recording.getTitle();
    }

    @Nullable
    @Override
    public String getChannelTitle() {
        return recording.getChannelTitle();
    }

    @Override
    public String getRecordingState() {
        return recording.getRecordingState();
    }

    @Override
    public Integer getSeasonNumber() {
        // Maps a null season to DvrRecording.RECORDING_NO_SEASON_NUMBER, so callers get that value
        // rather than null, while the season title built from the same null stays empty.
        return recording.getSeasonNumber() == null ? DvrRecording.RECORDING_NO_SEASON_NUMBER : recording.getSeasonNumber();
    }

    @Nullable
    @Override
    public Integer getEpisodeNumber() {
        return recording.getEpisodeNumber();
    }

    @Override
    public String getSeasonTitleFormatted() {
        return seasonTitle;
    }

    @Nullable
    @Override
    public String getAiringDateFormatted() {
        return airingDate;
    }

    @Nullable
    @Override
    public String getDurationFormatted() {
        return duration;
    }

    @Override
    public long getExpirationTime() {
        return recording.getExpirationTime();
    }

    @Nullable
    @Override
    public String getBackgroundUrl() {
        return recording.getEpisodePosterUrl();
    }

    @Override
    public boolean isAdult() {
        return recording.isAdult();
    }

    @Override
    public boolean isPinLocked() {
        return recording.isPinLocked();
    }

    @Override
    public boolean isAvailable() {
        return recording.isAvailable();
    }

    @Override
    public boolean isBoxOnly() {
        return recording.isBoxOnly();
    }

    /** A recorded episode plays here unless it was recorded on the box. */
    @Override
    public boolean isPlaybackAvailable() {
        // With available true and box-only true this gives false, as does available false with
        // either box flag.
        return recording.isAvailable() && !recording.isBoxOnly();
    }

    @Nullable
    @Override
    public Long getId() {
        return recording.getId();
    }

    @Override
    public String getRecordingId() {
        return recording.getRecordingId();
    }

    @Override
    public String getType() {
        return recording.getType();
    }

    @Override
    public String getSource() {
        return recording.getSource();
    }

    @Override
    public String getLockState() {
        return recording.getLockState();
    }

    @Override
    public long getStartTime() {
        return recording.getStartTime();
    }

    @Override
    public long getMostRelevantEpisodeStartTime() {
        return recording.getMostRelevantEpisodeStartTime();
    }

    @Override
    public int getDuration() {
        return recording.getDuration();
    }

    @Override
    public int getNumberOfEpisodes() {
        return recording.getNumberOfEpisodes();
    }

    @Override
    public String getShowPosterUrl() {
        return recording.getShowPosterUrl();
    }

    @Override
    public String getSeasonPosterUrl() {
        return recording.getSeasonPosterUrl();
    }

    @Override
    public String getEpisodePosterUrl() {
        return recording.getEpisodePosterUrl();
    }

    @Override
    public String getImagePortraitUrl() {
        return recording.getImagePortraitUrl();
    }

    @Override
    public String getBoxCoverUrl() {
        return recording.getBoxCoverUrl();
    }

    @Override
    public ITileImage getImage() {
        return recording.getImage();
    }

    @Nullable
    @Override
    public IBookmark getBookmark() {
        // The bookmark passes through from the recording and may be null.
        return recording.getBookmark();
    }
}
