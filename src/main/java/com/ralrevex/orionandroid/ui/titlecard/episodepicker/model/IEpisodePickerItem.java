/*
 * Pairs a season with its list of episodes; the season is fixed at construction, while the episode
 * list is set afterwards and is null until then. Impl bases equality and hash code only on the
 * season item, so two items for the same season are equal whatever episodes they hold.
 */
package com.ralrevex.orionandroid.ui.titlecard.episodepicker.model;

import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisode;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.ISeasonItem;

import java.util.List;

public interface IEpisodePickerItem {

    List<IEpisode> getEpisodeCardItemList();

    ISeasonItem getSeasonItem();

    void setEpisodeCardItemList(
            List<IEpisode> episodeCardItemList);

    class Impl implements IEpisodePickerItem {

        private List<IEpisode> episodeCardItems;
        private final ISeasonItem seasonItem;

        public Impl(final ISeasonItem number) {
            this.seasonItem = number;
        }

        @Override
        public List<IEpisode> getEpisodeCardItemList() {
            return episodeCardItems;
        }

        @Override
        public ISeasonItem getSeasonItem() {
            return seasonItem;
        }

        @Override
        public void setEpisodeCardItemList(final List<IEpisode> episodeCardItemList) {
            episodeCardItems = episodeCardItemList;
        }

        @Override
        public int hashCode() {
            // Matches equals, which also looks only at the season, so equal items hash alike.
            return seasonItem.hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            // Accepts any IEpisodePickerItem implementation and compares by calling equals on the
            // other item's season.
            return obj instanceof IEpisodePickerItem && ((IEpisodePickerItem) obj).getSeasonItem().equals(seasonItem);
        }
    }

}
