/*
 * Immutable value holding an episode picker's current season, season list and episode list.
 * Instances come only from the nested Builder, whose setters fill fields that build() passes to a
 * new instance. Any of the three parts may be null.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker;

import androidx.annotation.Nullable;

import java.util.List;

final class EpisodePickerModelValue extends EpisodePickerModel {
    private final ISeasonItem currentSeason;
    private final List<IEpisode> episodes;
    private final List<ISeasonItem> seasons;

    /**
     * Private, so values are made only through Builder.build(). The lists are stored as given, so
     * later changes to a passed list show through the getters.
     */
    private EpisodePickerModelValue(@Nullable ISeasonItem currentSeason, @Nullable List<ISeasonItem> seasons, @Nullable List<IEpisode> episodes) {
        this.currentSeason = currentSeason;
        this.seasons = seasons;
        this.episodes = episodes;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any EpisodePickerModel, not only this class, and reads the other side through
        // its getters. Another implementation with equal parts therefore counts as equal.
        if (o instanceof EpisodePickerModel) {
            EpisodePickerModel that = (EpisodePickerModel) o;

            // Each part is compared null-safely: two nulls match, but a null on one side only does
            // not.
            return (this.currentSeason != null ? this.currentSeason.equals(that.getCurrentSeason()) : that.getCurrentSeason() == null)
                    && (this.seasons != null ? this.seasons.equals(that.getSeasons()) : that.getSeasons() == null)
                    && (this.episodes != null ? this.episodes.equals(that.getEpisodes()) : that.getEpisodes() == null);
        }
        return false;
    }

    @Override
    @Nullable
    public final ISeasonItem getCurrentSeason() {
        return this.currentSeason;
    }

    @Override
    @Nullable
    public final List<IEpisode> getEpisodes() {
        return this.episodes;
    }

    @Override
    @Nullable
    public final List<ISeasonItem> getSeasons() {
        return this.seasons;
    }

    @Override
    public final int hashCode() {
        // XORs in each part's hash and multiplies by 1000003 in between, so the order of the parts
        // matters. A null part adds 0, so with all three null the result is 1000003 * 1000003
        // wrapped to int.
        int h = 1000003;
        h ^= this.currentSeason == null ? 0 : this.currentSeason.hashCode();
        h *= 1000003;
        h ^= this.seasons == null ? 0 : this.seasons.hashCode();
        h *= 1000003;
        h ^= this.episodes == null ? 0 : this.episodes.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        return "EpisodePickerModel{"
                + "currentSeason=" + this.currentSeason + ", "
                + "seasons=" + this.seasons + ", "
                + "episodes=" + this.episodes
                + "}";
    }

    /**
     * Each setter overwrites its field and returns this for chaining, and unset fields stay null.
     * Every build() call makes a new value from the current fields.
     */
    static final class Builder extends EpisodePickerModel.Builder {
        private ISeasonItem currentSeason;
        private List<IEpisode> episodes;
        private List<ISeasonItem> seasons;

        @Override
        public final EpisodePickerModel build() {
            return new EpisodePickerModelValue(this.currentSeason, this.seasons, this.episodes);
        }

        @Override
        public final EpisodePickerModel.Builder setCurrentSeason(@Nullable ISeasonItem currentSeason) {
            this.currentSeason = currentSeason;
            return this;
        }

        @Override
        public final EpisodePickerModel.Builder setEpisodes(@Nullable List<IEpisode> episodes) {
            this.episodes = episodes;
            return this;
        }

        @Override
        public final EpisodePickerModel.Builder setSeasons(@Nullable List<ISeasonItem> seasons) {
            this.seasons = seasons;
            return this;
        }
    }
}
