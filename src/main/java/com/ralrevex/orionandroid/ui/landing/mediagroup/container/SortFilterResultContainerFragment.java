package com.ralrevex.orionandroid.ui.landing.mediagroup.container;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment;
import com.ralrevex.orionandroid.ui.landing.mediagroup.MediaGroupResultFragment;
import com.ralrevex.orionandroid.ui.landing.mediagroup.filter.data.SortFilterFragmentData;
import com.ralrevex.orionandroid.ui.landing.mediagroup.result.MoviesSeriesResultFragment;

/**
 * Holds the sorted and filtered list of a feed, genre or provider: the movies and series result
 * fragment, started with the feed, date, genre, provider and sorting of its SortFilterFragmentData.
 * The result options show once the list has items.
 */
public class SortFilterResultContainerFragment extends OmniturePageFragment {

    private final SortFilterFragmentData data = new SortFilterFragmentData();

    @Nullable
    public static SortFilterResultContainerFragment newInstance(@Nullable SortFilterFragmentData data) {
        if (data == null) {
            return null;
        }
        SortFilterResultContainerFragment fragment = new SortFilterResultContainerFragment();
        fragment.setArguments(data.build());
        return fragment;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        data.init(getArguments());
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("extra_key:feed_id", data.getFeedId());
            args.putString("extra_key:date", data.getDate());
            args.putString("extra_key:genres", data.getGenreId());
            args.putString("extra_key:provider", data.getProviderId());
            args.putString("extra_key:sorting", data.getSorting());
            args.putString("extra_section_title", data.getSectionTitle());
            args.putBoolean("extra_key:is_by_parent_provider_id", data.isByParentProviderId());
            args.putBoolean("extra_key:is_show_provider_title", data.isShowProviderTitle());
            args.putBoolean("extra_key:downloadable_only", data.isDownloadableOnly());
            args.putBoolean("extra_key:content_attribution", HorizonConfig.getInstance().isEnableContentAttribution());
            MoviesSeriesResultFragment result = new MoviesSeriesResultFragment();
            result.setArguments(args);
            getChildFragmentManager().beginTransaction().replace(R.id.content, result).commit();
        }
    }

    /**
     * Called by the result list with the number of items it holds.
     */
    public void setItemsCount(int itemsCount) {
        Fragment child = getChildFragmentManager().findFragmentById(R.id.content);
        if (child instanceof MediaGroupResultFragment) {
            if (itemsCount > 0) {
                ((MediaGroupResultFragment<?>) child).showResultOptions();
            } else {
                ((MediaGroupResultFragment<?>) child).hideResultOptions();
            }
        }
    }

    /**
     * The container opens no popups of its own, so there is nothing to close when the menu
     * opens.
     */
    public void onDrawerOpened() {
    }
}
