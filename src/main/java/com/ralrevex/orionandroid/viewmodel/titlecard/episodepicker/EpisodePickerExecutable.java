/*
 * Loads the show's seasons through SeasonsExecutable, picks one, and then loads that season's
 * episodes with EpisodesListExecutable of type 0. Both loads run one after the other on the
 * calling thread, and an exception from either propagates to the caller.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.executors.BaseExecutable;

import java.util.List;

/**
 * What the episode picker shows: a show's seasons, the chosen one (the given season, else the
 * season with the given parent id, else the first) and that season's episodes.
 */
public class EpisodePickerExecutable extends BaseExecutable<IEpisodePickerModel> {

    private final String mediaGroupId;
    private final String seriesIndicatorLabel;
    private final String episodeIndicatorLabel;
    @Nullable
    private final ISeasonItem currentSeason;
    private final String parentId;

    public EpisodePickerExecutable(String mediaGroupId, String seriesIndicatorLabel, String episodeIndicatorLabel,
                                   @Nullable ISeasonItem currentSeason, String parentId) {
        this.mediaGroupId = mediaGroupId;
        this.seriesIndicatorLabel = seriesIndicatorLabel;
        this.episodeIndicatorLabel = episodeIndicatorLabel;
        this.currentSeason = currentSeason;
        this.parentId = parentId;
    }

    @Override
    public IEpisodePickerModel execute() throws Exception {
        List<ISeasonItem> seasons = new SeasonsExecutable(mediaGroupId).execute();
        ISeasonItem season = currentSeason;
        // A season passed in is used as it is. Otherwise parentId is matched through the list's
        // contains and indexOf, which rely on ISeasonItem.Impl's equals, and a miss falls back to
        // the first season.
        if (season == null && seasons != null && !seasons.isEmpty()) {
            ISeasonItem parent = new ISeasonItem.Impl(parentId);
            season = seasons.contains(parent) ? seasons.get(seasons.indexOf(parent)) : seasons.get(0);
        }
        // With no season at all, the given parentId serves as the season id; for example, an empty
        // season list and parentId "s7" loads the episodes of "s7".
        String seasonId = season == null ? parentId : season.getParentId();
        return EpisodePickerModel.builder()
                .setSeasons(seasons)
                .setCurrentSeason(season)
                .setEpisodes(new EpisodesListExecutable(0, seasonId, seriesIndicatorLabel, episodeIndicatorLabel).execute())
                .build();
    }
}
