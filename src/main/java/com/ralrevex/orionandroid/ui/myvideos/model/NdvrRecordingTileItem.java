/*
 * Adapts a recording from either a saved-items entry or a DVR recording item into the fixed values
 * a recording tile displays. Each constructor copies fields, maps the state string to a numeric
 * status with toStatusCode, then derives the second and third lines. buildThirdLine reads status,
 * startTime, expirationTime and dateFormat, so those must be assigned before it is called. After
 * construction the getters only return the stored values.
 */
package com.ralrevex.orionandroid.ui.myvideos.model;

import android.content.res.Resources;

import androidx.annotation.Nullable;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.horizon.ui.landing.INdvrRecordingTileItem;
import com.ralrevex.horizon.ui.landing.ITileLine;
import com.ralrevex.horizon.ui.landing.TileLine;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.bookmarks.extensions.BookMarkKt;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.yourstuff.ISavedModel;
import com.ralrevex.orionandroid.network.util.DateUtil;
import com.ralrevex.orionandroid.ui.myvideos.ExpireTimeConverter;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.EpisodeIndicatorFormatter;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * INdvrRecordingTileItem implementation for recordings coming from yourstuff
 */
public class NdvrRecordingTileItem implements INdvrRecordingTileItem {
    private final String                   title;
    private final long                     startTime;
    private final int                      status;
    private final long                     expirationTime;
    private final FastDateFormat           dateFormat;
    private final String                   secondLine;
    private final boolean                  locked;
    private final boolean                  series;
    private final String                   episodePoster;
    private final String                   imageUrlPortrait;
    private final String                   boxCoverUrl;
    private final String                   showPosterUrl;
    private final String                   seasonPosterUrl;
    private final ITileLine                thirdLine;
    /**
     * Progress and watched stay at their defaults, 0 and false, unless a constructor sets them.
     */
    private       int                      progressPercent;
    private       boolean                  watched;
    private       String                   showPoster;
    private final boolean                  adult;

    private boolean boxOnly;
    private boolean available;

    /**
     * constructor from YourStuff recording item
     */
    public NdvrRecordingTileItem(ISavedModel.ISavedItem item, Resources res, FastDateFormat dateFormat) {
        this.title = item.getTitle();
        // A null start time becomes 0, which buildThirdLine treats as no date to show.
        this.startTime = item.getStartTime() == null ? 0 : item.getStartTime();
        this.status = toStatusCode(item.getNdvrRecordingState());
        this.expirationTime = item.getExpirationDate();
        // Saved items are never locked.
        this.locked = false;
        String type = item.getNdvrRecordingType();
        // Any type other than "single", null included, counts as a series.
        this.series = !"single".equals(type);
        this.episodePoster = item.getPosterUrl();
        this.imageUrlPortrait = item.getImageUrlPortrait();
        // Saved items supply no box, show or season art, so empty strings are stored, and
        // showPoster stays null.
        this.boxCoverUrl = "";
        this.showPosterUrl = "";
        this.seasonPosterUrl = "";
        this.dateFormat = dateFormat;
        int episodeNumber;
        // A missing or non-numeric episode number falls back to 0, because the parse exception is
        // caught.
        try {
            episodeNumber = Integer.parseInt(item.getSeriesEpisodeNumber());
        } catch (Exception e) {
            episodeNumber = 0;
        }
        Long seasonNumber;
        try {
            // A season that fails to parse becomes null, which buildSecondLine formats as season
            // 0.
            seasonNumber = Long.parseLong(item.getSeriesNumber());
        } catch (Exception e) {
            seasonNumber = null;
        }

        this.secondLine = buildSecondLine(type, item.getNdvrRecordingSource(), item.getChannelTitle(), episodeNumber, seasonNumber,
                item.getEpisodesCount(), res);
        this.thirdLine = buildThirdLine(res);
        this.progressPercent = item.getProgress();
        this.watched = item.isWatched();
        this.adult = item.isAdult();
        this.boxOnly = item.isBoxOnly();
        this.available = item.isAvailable();
    }

    /**
     * constructor from Orion recording item
     */
    public NdvrRecordingTileItem(IDvrRecordingItem item, Resources res, FastDateFormat dateFormat) {
        this.title = item.getTitle();
        // Single recordings use their own start time. Series recordings use the start time of the
        // most relevant episode.
        this.startTime = "single".equals(item.getType())
                ? item.getStartTime()
                : item.getMostRelevantEpisodeStartTime();
        this.status = toStatusCode(item.getRecordingState());
        this.expirationTime = item.getExpirationTime();
        // Locked only when the lock state is exactly "Locked".
        this.locked = "Locked".equals(item.getLockState());
        String type = item.getType();
        this.series = !"single".equals(type);
        this.showPoster = item.getShowPosterUrl();
        this.episodePoster = item.getEpisodePosterUrl();
        this.imageUrlPortrait = item.getImagePortraitUrl();
        this.boxCoverUrl = item.getBoxCoverUrl();
        this.showPosterUrl = item.getShowPosterUrl();
        this.seasonPosterUrl = item.getSeasonPosterUrl();
        this.dateFormat = dateFormat;
        // Copies the season as a Long and keeps null.
        Long seasonNumber = item.getSeasonNumber() == null ? null : Long.valueOf(item.getSeasonNumber().longValue());
        this.secondLine = buildSecondLine(type, item.getSource(), item.getChannelTitle(), item.getEpisodeNumber() == null ? 0
                : item.getEpisodeNumber(), seasonNumber, item.getNumberOfEpisodes(), res);
        this.thirdLine = buildThirdLine(res);
        // progress is only known for recorded and partially recorded items
        if (4 == this.status || 3 == this.status) {
            IBookmark bookmark = item.getBookmark();
            long durationInMillis = item.getDuration() * 1000L;
            // Watched requires a non-null bookmark that reports completed. Other statuses keep
            // watched false and progress 0.
            this.watched = bookmark != null && bookmark.isCompleted();
            this.progressPercent = BookMarkKt.getProgress(bookmark, durationInMillis, 0L);
        }
        this.adult = item.isAdult();
        this.boxOnly = item.isBoxOnly();
        this.available = item.isAvailable();
    }

    private static int toStatusCode(String state) {
        // Planned maps to 1, ongoing to 2, partially recorded to 3 and recorded to 4. Failed,
        // quota exceeded and replaced map to -1, and any other resolved value maps to
        // Integer.MIN_VALUE. Both negative codes fall through to the expiration and start-time
        // branches of buildThirdLine.
        switch (RecordingState.resolveBy(state)) {
            case PLANNED:
                return 1;

            case ONGOING:
                return 2;

            case PARTIALLY_RECORDED:
                return 3;

            case RECORDED:
                return 4;

            case FAILED:
            case QUOTA_EXCEEDED:
            case REPLACED:
                return -1;

            default:
                return Integer.MIN_VALUE;
        }
    }

    /**
     * Checks in order: ongoing gives "now recording" and planned gives the formatted start.
     * Otherwise daysBetween(expiration, now) under 14 gives a contrasted expiration text, a
     * nonzero start gives the formatted start, and anything else gives empty text. For example, a
     * recorded item at 30 days with a start time shows the start date.
     */
    private ITileLine buildThirdLine(Resources res) {
        if (2 == this.status) {
            return TileLine.builder()
                    .setText(res.getString(R.string.NDVR_NOW_RECORDING))
                    .build();
        } else if (1 == this.status) {
            return TileLine.builder()
                    .setText(this.dateFormat.format(this.startTime))
                    .build();
        } else if (DateUtil.daysBetween(DateUtil.obtainCalendar(this.expirationTime), DateUtil.getCalendar()) < 14) {
            return TileLine.builder()
                    .setText(new ExpireTimeConverter(res).convertExpireTime(this.expirationTime))
                    .setContrast(true)
                    .build();
        } else if (this.startTime != 0) {
            return TileLine.builder()
                    .setText(this.dateFormat.format(this.startTime))
                    .build();
        }
        return TileLine.builder()
                .setText("")
                .build();
    }

    /**
     * Season and episode labels come from ContextHolder strings. Single recordings from a
     * non-single source give the channel plus a season and episode indicator, joined by ", " when
     * both are present. Single recordings from a single source give the channel alone. Show or
     * season recordings give an episode count, and any other type gives an empty string.
     */
    private static String buildSecondLine(String recordType, String recordSource, String channel, long episode, Long season, int numberOfEpisodes, Resources res) {
        String toReturn = "";
        String episodeSeasonShort = ContextHolder.get().getString(R.string.EPISODES_PICKER_EPISODE_TITLE_SEASON_SHORT);
        String episodeEpisodeShort = ContextHolder.get().getString(R.string.EPISODES_PICKER_EPISODE_TITLE_EPISODE_SHORT);
        if ("single".equals(recordType)) {
            if (!"single".equals(recordSource)) {
                EpisodeIndicatorFormatter episodeIndicatorFormatter = new EpisodeIndicatorFormatter(episodeSeasonShort, episodeEpisodeShort);
                toReturn += StringUtil.isNotEmpty(channel)
                        ? channel
                        : "";
                String episodeInfo = episodeIndicatorFormatter
                        .formatSeriesAndEpisodesIndicator(season == null || season == Integer.MAX_VALUE
                                ? 0L
                                : season, episode);
                if (StringUtil.isNotEmpty(episodeInfo)) {
                    toReturn += StringUtil.isNotEmpty(toReturn)
                            ? ", " + episodeInfo
                            : episodeInfo;
                }
            } else {
                // The channel is returned unchanged here, even when null or empty.
                toReturn = channel;
            }
        } else if ("show".equals(recordType) || "season".equals(recordType)) {
            // Combines the count with its plural form. For example, 3 gives "3 " followed by the
            // plural string chosen for 3.
            toReturn = String.format("%1$d %2$s", numberOfEpisodes, res.getQuantityString(R.plurals.number_of_episodes, numberOfEpisodes));
        }
        return toReturn;
    }

    @Override
    public String getBoxCoverUrl() {
        return this.boxCoverUrl;
    }

    @Override
    public String getEpisodePoster() {
        return this.episodePoster;
    }

    @Override
    public long getExpirationTime() {
        return this.expirationTime;
    }

    @Override
    public String getFirstLine() {
        return this.title;
    }

    @Nullable
    @Override
    public String getImageUrlPortrait() {
        return this.imageUrlPortrait;
    }

    @Override
    public int getProgressPercent() {
        return this.progressPercent;
    }

    @Override
    public String getSeasonPosterUrl() {
        return this.seasonPosterUrl;
    }

    @Override
    public String getSecondLine() {
        return this.secondLine;
    }

    @Override
    public String getShowPoster() {
        return this.showPoster;
    }

    @Override
    public String getShowPosterUrl() {
        return this.showPosterUrl;
    }

    @Override
    public long getStartTime() {
        return this.startTime;
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    @Override
    public ITileLine getThirdLine() {
        return this.thirdLine;
    }

    @Override
    public boolean isAdult() {
        return this.adult;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public boolean isBoxOnly() {
        return boxOnly;
    }

    @Override
    public boolean isLocked() {
        return this.locked;
    }

    @Override
    public boolean isSeries() {
        return this.series;
    }

    @Override
    public boolean isWatched() {
        return this.watched;
    }
}
