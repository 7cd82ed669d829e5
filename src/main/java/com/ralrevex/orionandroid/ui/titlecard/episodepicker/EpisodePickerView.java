package com.ralrevex.orionandroid.ui.titlecard.episodepicker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.InflateLinearLayout;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.ui.titlecard.episodepicker.adapter.EpisodeCardAdapter;
import com.ralrevex.orionandroid.ui.titlecard.episodepicker.adapter.SeasonsPickerAdapter;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisode;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.ISeasonItem;

import java.util.List;

/**
 * The title card's own episode picker: a row of seasons above a row of the selected season's
 * episode cards. The card of the item the title card shows is highlighted.
 */
public class EpisodePickerView extends InflateLinearLayout {

    private RecyclerView seasonsList;
    private RecyclerView episodesList;
    @Nullable
    private SeasonsPickerAdapter seasonsAdapter;
    @Nullable
    private EpisodeCardAdapter episodesAdapter;
    @Nullable
    private String mediaItemId;
    @Nullable
    private String listingId;

    public EpisodePickerView(Context context) {
        super(context);
    }

    public EpisodePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpisodePickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.view_episode_picker;
    }

    @Override
    protected void onCreateView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        setOrientation(VERTICAL);
        seasonsList = findViewById(R.id.episode_picker_seasons_list);
        seasonsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        episodesList = findViewById(R.id.episode_picker_episodes_list);
        episodesList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Shows the episodes of the selected season. The default-provider cache is the presenter's: it
     * clears it when new seasons come, so the cards here show each episode's own data.
     */
    public void setEpisodesList(FragmentActivity activity, @Nullable ISeasonItem selectedSeasonItem,
                                @Nullable List<IEpisode> episodes,
                                @Nullable EpisodeCardAdapter.OnEpisodeClick episodeClickListener,
                                @Nullable EpisodeCardAdapter.CacheDefaultEpisodeProvider cacheDefaultEpisodeProvider) {
        if (episodes == null) {
            episodesAdapter = null;
            episodesList.setAdapter(null);
            return;
        }
        episodesAdapter = new EpisodeCardAdapter(activity, episodes, episodeClickListener);
        episodesAdapter.setCurrentItem(mediaItemId, listingId);
        episodesList.setAdapter(episodesAdapter);
        scrollToCurrentEpisode();
        if (selectedSeasonItem != null) {
            scrollSeasonListToPosition(selectedSeasonItem.getParentId());
        }
    }

    public void setSeasonsList(@Nullable List<ISeasonItem> seasons, @Nullable SeasonsPickerAdapter.OnSelectSeasons listener) {
        if (seasons == null) {
            seasonsAdapter = null;
            seasonsList.setAdapter(null);
            return;
        }
        seasonsAdapter = new SeasonsPickerAdapter(getContext(), seasons, listener);
        seasonsList.setAdapter(seasonsAdapter);
    }

    /**
     * Scrolls the season row to the season with the given (parent) id; an unknown id leaves it.
     */
    public void scrollSeasonListToPosition(@Nullable String seasonId) {
        Integer position = seasonsAdapter == null ? null : seasonsAdapter.getPositionForItemById(seasonId);
        if (position != null) {
            seasonsList.scrollToPosition(position);
        }
    }

    /**
     * The item the title card shows now; its episode card is highlighted.
     */
    public void setMediaAndListingData(@Nullable String mediaItemId, @Nullable String listingId) {
        this.mediaItemId = mediaItemId;
        this.listingId = listingId;
        if (episodesAdapter != null) {
            episodesAdapter.setCurrentItem(mediaItemId, listingId);
            scrollToCurrentEpisode();
        }
    }

    private void scrollToCurrentEpisode() {
        int position = episodesAdapter == null ? -1 : episodesAdapter.getCurrentItemPosition();
        if (position != -1) {
            episodesList.scrollToPosition(position);
        }
    }
}
