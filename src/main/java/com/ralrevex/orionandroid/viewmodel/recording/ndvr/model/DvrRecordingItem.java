/*
 * Builds an immutable recordings-section row from one cursor row, reading every column once in the
 * constructor so the getters only return stored values. Missing start times, duration and episode
 * count become 0, and season and episode numbers stay null. The expiration time stays null until
 * its getter turns it into 0. Two flags are fixed at construction: pinLocked from the adult column
 * and the caller's adultUnlocked, and boxOnly from a non-empty CPE id. Only availability is worked
 * out on each call, from the stored recording state.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ndvr.model;

import androidx.annotation.Nullable;

import by.istin.android.xcore.model.CursorModel;

import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.tile.ITileImage;

/**
 * One stored row of the recordings section, read from the recordings table with the title of its
 * channel (column CHANNEL_TITLE) and its bookmark. A recording made on a box (one with a CPE id) plays on the box
 * only; an adult one stays locked until the adult section is unlocked.
 */
public final class DvrRecordingItem implements IDvrRecordingItem {

    private final Long id;
    private final String recordingId;
    private final String title;
    private final String type;
    private final String source;
    private final String recordingState;
    private final String lockState;
    private final String channelTitle;
    private final long startTime;
    private final long mostRelevantEpisodeStartTime;
    /**
     * Kept as a Long, so a missing column stays null here and only getExpirationTime turns it into
     * 0.
     */
    private final Long expirationTime;
    private final int duration;
    private final Integer seasonNumber;
    private final Integer episodeNumber;
    private final int numberOfEpisodes;
    private final String showPosterUrl;
    private final String seasonPosterUrl;
    private final String episodePosterUrl;
    private final String imagePortraitUrl;
    private final String boxCoverUrl;
    /**
     * Built from POSTER_URL alone, apart from the show, season, episode, portrait and box cover
     * urls kept as plain strings.
     */
    private final ITileImage image;
    private final IBookmark bookmark;
    private final boolean adult;
    /**
     * Fixed when the item is made, so after the adult section is unlocked the row must be built
     * again with adultUnlocked true to lose the lock.
     */
    private final boolean pinLocked;
    private final boolean boxOnly;

    /**
     * The bookmark is passed in, not read from the cursor, and may be null. The channel title is
     * read under the literal column name CHANNEL_TITLE, not a DvrRecording constant.
     */
    public DvrRecordingItem(CursorModel cursor, @Nullable IBookmark bookmark, boolean adultUnlocked) {
        this.bookmark = bookmark;
        id = cursor.getAsLong(DvrRecording.ID);
        recordingId = cursor.getAsString(DvrRecording.RECORDING_ID);
        title = cursor.getAsString(DvrRecording.TITLE);
        type = cursor.getAsString(DvrRecording.TYPE);
        source = cursor.getAsString(DvrRecording.SOURCE);
        recordingState = cursor.getAsString(DvrRecording.RECORDING_STATE);
        lockState = cursor.getAsString(DvrRecording.LOCK_STATE);
        channelTitle = cursor.getAsString("CHANNEL_TITLE");
        // A null start time becomes 0 so the getter can return a primitive long.
        startTime = orZero(cursor.getAsLong(DvrRecording.START_TIME));
        mostRelevantEpisodeStartTime = orZero(cursor.getAsLong(DvrRecording.MOST_RELEVANT_EPISODE_START_TIME));
        expirationTime = cursor.getAsLong(DvrRecording.EXPIRATION_DATE);
        Integer seconds = cursor.getAsInt(DvrRecording.DURATION);
        // Seconds, per the interface; 0 when the column is null.
        duration = seconds == null ? 0 : seconds;
        seasonNumber = cursor.getAsInt(DvrRecording.SEASON_NUMBER);
        episodeNumber = cursor.getAsInt(DvrRecording.EPISODE_NUMBER);
        Integer episodes = cursor.getAsInt(DvrRecording.NUMBER_OF_EPISODES);
        numberOfEpisodes = episodes == null ? 0 : episodes;
        showPosterUrl = cursor.getAsString(DvrRecording.SHOW_POSTER);
        seasonPosterUrl = cursor.getAsString(DvrRecording.SEASON_POSTER);
        episodePosterUrl = cursor.getAsString(DvrRecording.EPISODE_POSTER_URL);
        imagePortraitUrl = cursor.getAsString(DvrRecording.IMAGE_URL_PORTRAIT);
        boxCoverUrl = cursor.getAsString(DvrRecording.BOX_COVER_IMAGE_URL);
        image = ITileImage.Impl.getBuilder().setUrl(cursor.getAsString(DvrRecording.POSTER_URL)).build();
        adult = cursor.getAsBoolean(DvrRecording.IS_ADULT);
        // Example: adult true and adultUnlocked false gives true. A non-adult row is never locked,
        // whatever adultUnlocked says.
        pinLocked = adult && !adultUnlocked;
        // Any non-empty CPE id marks the row as a recording made on a box.
        boxOnly = StringUtil.isNotEmpty(cursor.getAsString(DvrRecording.CPE_ID));
    }

    /**
     * Shared by the constructor and getExpirationTime, so every missing time reads as 0.
     */
    private static long orZero(@Nullable Long value) {
        return value == null ? 0L : value;
    }

    @Nullable
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getRecordingId() {
        return recordingId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getRecordingState() {
        return recordingState;
    }

    @Override
    public String getLockState() {
        return lockState;
    }

    @Nullable
    @Override
    public String getChannelTitle() {
        return channelTitle;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getMostRelevantEpisodeStartTime() {
        return mostRelevantEpisodeStartTime;
    }

    @Override
    public long getExpirationTime() {
        // Zeroed here rather than in the constructor, so 0 is what callers see for a recording
        // with no expiration date.
        return orZero(expirationTime);
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Nullable
    @Override
    public Integer getSeasonNumber() {
        return seasonNumber;
    }

    @Nullable
    @Override
    public Integer getEpisodeNumber() {
        return episodeNumber;
    }

    @Override
    public int getNumberOfEpisodes() {
        return numberOfEpisodes;
    }

    @Override
    public String getShowPosterUrl() {
        return showPosterUrl;
    }

    @Override
    public String getSeasonPosterUrl() {
        return seasonPosterUrl;
    }

    @Override
    public String getEpisodePosterUrl() {
        return episodePosterUrl;
    }

    @Override
    public String getImagePortraitUrl() {
        return imagePortraitUrl;
    }

    @Override
    public String getBoxCoverUrl() {
        return boxCoverUrl;
    }

    @Override
    public ITileImage getImage() {
        return image;
    }

    @Nullable
    @Override
    public IBookmark getBookmark() {
        return bookmark;
    }

    @Override
    public boolean isAdult() {
        return adult;
    }

    @Override
    public boolean isPinLocked() {
        return pinLocked;
    }

    @Override
    public boolean isBoxOnly() {
        return boxOnly;
    }

    @Override
    public boolean isAvailable() {
        // Worked out on each call from the stored state string, unlike the flags fixed in the
        // constructor.
        return RecordingState.isPlayableState(recordingState);
    }
}
