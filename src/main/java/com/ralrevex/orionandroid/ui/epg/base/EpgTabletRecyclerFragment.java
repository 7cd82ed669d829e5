package com.ralrevex.orionandroid.ui.epg.base;

import android.os.Bundle;

import com.ralrevex.orionandroid.ui.epg.base.adapter.TabletTvGuideEpgRecyclerAdapter;
import com.ralrevex.orionandroid.ui.epg.base.adapter.TvGuideEpgRecyclerViewAdapter;
import com.ralrevex.orionandroid.ui.epg.base.listener.IOnEpgItemClickListener;

/**
 * List content (view type 1) of the tablet's TvGuideFragment: the channel rows of the tablet, with
 * the provider logos. The filter bar (date, channel name, more options) is TvGuideFilterFragment.
 */
public class EpgTabletRecyclerFragment extends EpgPhoneRecyclerFragment {

    /**
     * The editors are created here so that TvGuideFragment can fetch and wrap them right after
     * getInstance returns.
     */
    public static EpgTabletRecyclerFragment getInstance(Bundle bundle) {
        EpgTabletRecyclerFragment fragment = new EpgTabletRecyclerFragment();
        fragment.setArguments(bundle);
        fragment.getStreamableEditor();
        fragment.getSubscriptionEditor();
        return fragment;
    }

    @Override
    protected TvGuideEpgRecyclerViewAdapter<?> createAdapter(long currentTime, IOnEpgItemClickListener listener) {
        return new TabletTvGuideEpgRecyclerAdapter(getContext(), this, currentTime, listener);
    }
}
