/*
 * Holds the picker's data as an abstract value with nullable getters and a matching Builder, and
 * builder() returns EpisodePickerModelValue.Builder. EpisodePickerExecutable calls all three
 * setters. The seasons are null when SeasonsExecutable finds none, and the current season is then
 * null too unless one was passed in.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker;

import androidx.annotation.Nullable;
import java.util.List;

/**
 * The seasons, the current season and its episodes that the episode picker shows.
 */
public abstract class EpisodePickerModel implements IEpisodePickerModel {

    public static Builder builder() {
        return new EpisodePickerModelValue.Builder();
    }

    @Nullable
    public abstract ISeasonItem getCurrentSeason();

    @Nullable
    public abstract List<IEpisode> getEpisodes();

    @Nullable
    public abstract List<ISeasonItem> getSeasons();

    public abstract static class Builder {
        public abstract EpisodePickerModel build();

        public abstract Builder setCurrentSeason(@Nullable ISeasonItem currentSeason);

        public abstract Builder setEpisodes(@Nullable List<IEpisode> episodes);

        public abstract Builder setSeasons(@Nullable List<ISeasonItem> seasons);
    }
}
