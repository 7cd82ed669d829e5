/*
 * Grid form of the guide content placed by TvGuideFragment. It passes channel-filter changes into
 * the grid and reports date changes upward to the first ITvGuideFilterClickListener responder. A
 * channel tap switches the host to the list view at that channel. getInstance builds the editors
 * up front so the host can read them before attachment.
 */
package com.ralrevex.orionandroid.ui.epg;

import android.os.Bundle;

import by.istin.android.xcore.utils.ResponderUtils;

import com.ralrevex.horizon.ui.base.HznToggleButton;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.ui.epg.grid.GridEpgFragment;

public class TvGuideGridFragment extends GridEpgFragment implements TvGuideFragment.ITvGuideFragmentListener {

    private TvGuideFilterFragment.ITvGuideFilterClickListener filterClickListener;

    @Override
    public <T> T findFirstResponderFor(Class<T> cls) {
        return ResponderUtils.findFirstResponderFor(this, cls);
    }

    @Override
    public void onChannelFilterChanged(String newChannelFilter) {
        channelFilterChanged(newChannelFilter);
    }

    @Override
    public void onUpdateDate(Long newDate) {
        // The responder is cached after the first successful lookup. A null date is not reported
        // upward but is still passed to requestShortListing.
        if (filterClickListener == null) {
            filterClickListener = findFirstResponderFor(TvGuideFilterFragment.ITvGuideFilterClickListener.class);
        }
        if (filterClickListener != null && newDate != null) {
            filterClickListener.onUpdateDate(newDate);
        }
        requestShortListing(newDate);
    }

    @Override
    public void startListEpgPagerFragment(int channelPosition) {
        // The listener is looked up before the activity check, so a detached fragment returns
        // without notifying it.
        IOnTvGuideViewTypeChangeListener viewTypeChangeListener = findFirstResponderFor(IOnTvGuideViewTypeChangeListener.class);
        if (getActivity() == null) {
            return;
        }
        HznToggleButton toggleTvGuide = (HznToggleButton) getActivity().findViewById(R.id.toggle_tv_guide);
        Bundle arguments = getParentFragment().getArguments();
        // Writes the tapped position into the parent's arguments, where TvGuideFragment reads it
        // once when building the list view, and checks the guide toggle; both steps are skipped if
        // either is missing.
        if (arguments != null && toggleTvGuide != null) {
            arguments.putInt("extra_channel_selected_position", channelPosition);
            toggleTvGuide.setChecked(true);
        }
        if (viewTypeChangeListener != null) {
            viewTypeChangeListener.onTvGuideViewTypeChanged(true);
        }

    }

    /**
     * Both editors are created here, before attachment, because TvGuideFragment.onViewTypeChanged
     * fetches them right after this call.
     */
    public static TvGuideGridFragment getInstance(Bundle bundle) {
        TvGuideGridFragment fragment = new TvGuideGridFragment();
        fragment.setArguments(bundle);
        fragment.createRestartingStreamableEditor();
        fragment.createSubscriptionEditor();
        return fragment;
    }


}
