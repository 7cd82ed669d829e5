/*
 * Read-only view of an episode picker: the selected season, its episodes and all seasons, each
 * possibly null.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker;

import androidx.annotation.Nullable;

import java.util.List;

public interface IEpisodePickerModel {

    @Nullable
    ISeasonItem getCurrentSeason();

    @Nullable
    List<IEpisode> getEpisodes();

    @Nullable
    List<ISeasonItem> getSeasons();

}
