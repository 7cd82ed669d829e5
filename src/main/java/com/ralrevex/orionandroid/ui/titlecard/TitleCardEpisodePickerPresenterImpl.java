/*
 * Forwards season, episode and title-detail updates to a single EpisodePickerView. It passes along
 * the click and season-selection listeners and the default-episode cache provider, all set
 * beforehand through the setters. The season and episode updates also set the picker's visibility
 * from whether the incoming list is null. setCacheDefaultEpisodeProvider must be called before
 * onSeasonsUpdate, which clears that cache before applying the new seasons list.
 */
package com.ralrevex.orionandroid.ui.titlecard;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ralrevex.horizon.ui.helper.ViewInitHelper;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.ui.titlecard.episodepicker.EpisodePickerView;
import com.ralrevex.orionandroid.ui.titlecard.episodepicker.adapter.EpisodeCardAdapter;
import com.ralrevex.orionandroid.ui.titlecard.episodepicker.adapter.SeasonsPickerAdapter;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisode;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.ISeasonItem;

import java.util.List;

public class TitleCardEpisodePickerPresenterImpl {
    private final FragmentActivity activity;
    private final EpisodePickerView episodePickerView;
    private EpisodeCardAdapter.OnEpisodeClick episodeClickListener;
    private SeasonsPickerAdapter.OnSelectSeasons seasonsPickerListener;
    private EpisodeCardAdapter.CacheDefaultEpisodeProvider cacheDefaultEpisodeProvider;

    public TitleCardEpisodePickerPresenterImpl(FragmentActivity activity, EpisodePickerView episodePickerView) {
        this.activity = activity;
        this.episodePickerView = episodePickerView;
    }

    public void setCacheDefaultEpisodeProvider(EpisodeCardAdapter.CacheDefaultEpisodeProvider cacheDefaultEpisodeProvider) {
        this.cacheDefaultEpisodeProvider = cacheDefaultEpisodeProvider;
    }

    public void setOnEpisodeClick(EpisodeCardAdapter.OnEpisodeClick episodeClick) {
        this.episodeClickListener = episodeClick;
    }

    public void setOnSelectSeasons(SeasonsPickerAdapter.OnSelectSeasons seasonsPicker) {
        this.seasonsPickerListener = seasonsPicker;
    }

    public void onEpisodeUpdate(@Nullable ISeasonItem selectedSeasonItem,
                                @Nullable List<IEpisode> episodesList) {
        ViewInitHelper.setVisibility(episodesList == null, episodePickerView);
        // Passes whatever listener and cache provider are set at this moment; either may still be
        // null if its setter was never called.
        episodePickerView.setEpisodesList(activity, selectedSeasonItem,
                episodesList, episodeClickListener, cacheDefaultEpisodeProvider);
    }

    public void onSeasonsUpdate(@Nullable List<ISeasonItem> seasonsList) {
        ViewInitHelper.setVisibility(seasonsList == null, episodePickerView);
        // Throws a NullPointerException when no cache provider was set, and it runs even for a
        // null seasons list.
        cacheDefaultEpisodeProvider.clearDefaultProviderCache();
        episodePickerView.setSeasonsList(seasonsList, seasonsPickerListener);
    }

    public void onTitleCardDetailsUpdate(@Nullable ISeasonItem selectedSeasonItem,
                                         ITitleCardDetailsModel titleCardDetailsModel) {
        // With no selected season the scroll is skipped, but the media and listing ids below are
        // still applied; the scroll target is the season's parent id.
        if (selectedSeasonItem != null) {
            episodePickerView.scrollSeasonListToPosition(selectedSeasonItem.getParentId());
        }
        // titleCardDetailsModel is dereferenced without a check, so callers must pass a non-null
        // model.
        episodePickerView.setMediaAndListingData(
                titleCardDetailsModel.getMediaItemIdAsString(),
                titleCardDetailsModel.getListingIdAsString());
    }
}
