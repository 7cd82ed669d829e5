/*
 * Hosts the TV guide screen, made of a filter child fragment in container R.id.ab and a content
 * child in R.id.layout_content. The content child is either a list (EpgTabletRecyclerFragment,
 * view type 1) or a grid (TvGuideGridFragment, view type 0). onViewCreated first builds the
 * content from the stored grid-default preference, and only then adds the filter fragment if none
 * exists. Date and channel-filter events are forwarded to whichever content fragment is attached.
 * The content's streamable and subscription editors are wrapped so that using them also flips the
 * matching state in the filter fragment. The current view type and date are copied into the
 * CurrentPage tracking filters.
 */
package com.ralrevex.orionandroid.ui.epg;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.ralrevex.horizon.ui.tabs.HznTabsLayout;
import com.ralrevex.horizon.ui.tabs.IHznTabFragmentData;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.FragmentManagerExtension;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment;
import com.ralrevex.orionandroid.legacy.popup.IDrawerSimpleStateListener;
import com.ralrevex.orionandroid.tracking.getters.IPageFiltersGetter;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.ui.epg.base.BaseEpgFragment;
import com.ralrevex.orionandroid.ui.epg.base.EpgTabletRecyclerFragment;
import com.ralrevex.orionandroid.ui.epg.infopanel.IInfoPanelPresenter;
import com.ralrevex.orionandroid.xcore.impl.utils.PreferenceUtils;

public class TvGuideFragment extends OmniturePageFragment implements
        HznTabsLayout.OnPageChangeListener,
        IDrawerSimpleStateListener,
        IPageFiltersGetter,
        IOnTvGuideViewTypeChangeListener,
        TvGuideFilterFragment.ITvGuideFilterClickListener {

    /**
     * 0 means grid and 1 means list; any other value makes getFilter3 return null and leaves the
     * content fragment unchanged.
     */
    private int viewType;
    /**
     * Cached by getTvGuideFilterFragment; onTvGuideViewTypeChanged reads this field directly, so
     * it stays null there until the getter has found the fragment once.
     */
    private TvGuideFilterFragment filterFragment;
    private Fragment contentFragment;
    /**
     * Wrapped editors of the current content fragment, kept so that a filter fragment created
     * later in onViewCreated can be handed the same editors.
     */
    private BaseEpgFragment.IStreamableEditor streamableEditor;
    private BaseEpgFragment.ISubscriptionEditor subscriptionEditor;
    /**
     * Window soft-input mode captured in onStart and put back in onStop.
     */
    private int savedSoftInputMode;

    /**
     * The channel id is stored under "CHANNEL_ID"; onViewTypeChanged copies it only into the list
     * view's arguments.
     */
    public static TvGuideFragment newInstance(String channelId) {
        TvGuideFragment fragment = new TvGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_ID", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getFilter1() {
        // Null until the filter fragment is attached.
        final TvGuideFilterFragment tvGuideFilterFragment = getTvGuideFilterFragment();
        return tvGuideFilterFragment == null ? null : tvGuideFilterFragment.getFilterCurrentDate();
    }

    @Override
    public String getFilter2() {
        return null;
    }

    @Override
    public String getFilter3() {
        switch (viewType) {
            case 0:
                return "Grid View";

            case 1:
                return "List View";
        }
        return null;
    }

    @Override
    public String getOmniturePage() {
        return "TV Guide";
    }

    /**
     * Looks the fragment up by container id R.id.ab. A null result is not cached, so each call
     * retries the lookup until the fragment is attached.
     */
    public TvGuideFilterFragment getTvGuideFilterFragment() {
        if (filterFragment == null) {
            filterFragment = (TvGuideFilterFragment) getChildFragmentManager().findFragmentById(R.id.ab);
        }
        return filterFragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_tv_guide;
    }

    @Override
    public void onChange(IHznTabFragmentData currentTabFragmentData) {
        if (contentFragment instanceof HznTabsLayout.OnPageChangeListener) {
            ((HznTabsLayout.OnPageChangeListener) contentFragment).onChange(currentTabFragmentData);
        }
    }

    @Override
    public void onChannelFilterChanged(String newChannelFilter) {
        // The grid implements ITvGuideFragmentListener; any other content fragment receives the
        // change only if it implements that interface too.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.layout_content);
        if (fragment instanceof ITvGuideFragmentListener) {
            ((ITvGuideFragmentListener) fragment).onChannelFilterChanged(newChannelFilter);
        }

    }

    @Override
    public void onDateChanged(long newDate) {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.layout_content);
        // The list and grid take the date through different methods. After forwarding, tracking
        // filter1 is refreshed from the filter fragment's current date.
        if (fragment instanceof EpgTabletRecyclerFragment) {
            ((EpgTabletRecyclerFragment) fragment).onUpdateDate(newDate);
        } else if (fragment instanceof TvGuideGridFragment) {
            ((TvGuideGridFragment) fragment).dateSelected(newDate);
        }
        CurrentPage.get().setFilter1(getFilter1());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the last selected page to 0 when the guide is destroyed.
        HorizonConfig.getInstance().setLastSelectedPage(0);
    }

    @Override
    public void onDrawerOpened() {
        if (getTvGuideFilterFragment() != null)
            getTvGuideFilterFragment().onDrawerOpened();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getActivity().getWindow();
        savedSoftInputMode = window.getAttributes().softInputMode;
        // Resize mode applies only while the guide is started. onStop restores the value saved
        // here, so it depends on onStart having run first.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().getWindow().setSoftInputMode(savedSoftInputMode);
    }

    @Override
    public void onTvGuideViewTypeChanged(boolean isResumed) {
        if (filterFragment != null) {
            filterFragment.onTvGuideViewTypeChanged(isResumed);
        }

    }

    @Override
    public void onUpdateDate(long newDate) {
        TvGuideFilterFragment tvGuideFilterFragment = getTvGuideFilterFragment();
        if (tvGuideFilterFragment != null) {
            tvGuideFilterFragment.onUpdateDate(newDate);
        }
    }

    @Override
    public void onViewCreated(View view) {
        // Runs before the filter fragment exists in a fresh view, so the content gets empty
        // date/filter arguments. The editors stored in the fields are then passed to the new
        // filter fragment below.
        if (PreferenceUtils.isGridDefault()) {
            onViewTypeChanged(0);
        } else {
            onViewTypeChanged(1);
        }
        // Skips creation when the filter fragment is already present, for example after the child
        // manager restores state, so two filters never stack in R.id.ab.
        if (getChildFragmentManager().findFragmentById(R.id.ab) == null) {
            final TvGuideFilterFragment newFilterFragment = new TvGuideFilterFragment();
            newFilterFragment.setStreamableEditor(streamableEditor);
            newFilterFragment.setSubscriptionEditor(subscriptionEditor);
            getChildFragmentManager().beginTransaction().replace(R.id.ab, newFilterFragment).commit();
        }


    }

    @Override
    public void onViewTypeChanged(int viewType) {
        TvGuideFilterFragment tvGuideFilterFragment = getTvGuideFilterFragment();
        Bundle bundle = new Bundle();
        this.viewType = viewType;
        // Carries the filter's current date and channel-filter title into the new content
        // fragment's arguments; when no filter is attached yet, the bundle stays without them.
        if (tvGuideFilterFragment != null) {
            long currentDate = tvGuideFilterFragment.getCurrentDate();
            String currentChannelFilterTitle = tvGuideFilterFragment.getCurrentChannelFilterTitle();
            bundle.putLong("extra_new_date", currentDate);
            bundle.putString("extra_channel_filter_title", currentChannelFilterTitle);
        }
        final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.layout_content);
        // The outgoing content fragment resets its info panel before it is replaced.
        if (fragment instanceof IInfoPanelPresenter.IInfoPanelActions) {
            ((IInfoPanelPresenter.IInfoPanelActions) fragment).resetInfoPanelState();
        }

        // 1 is the list view, 0 the grid view
        if (viewType == 1) {

            final Bundle arguments = getArguments();
            if (arguments != null) {
                final String channelId = arguments.getString("CHANNEL_ID");
                bundle.putString("CHANNEL_ID", channelId);
                // The selected position is one-shot: it is read, then reset to -1 in the host's
                // arguments. For example, a grid tap on channel 5 stores 5, the next list view
                // receives 5, and the host then holds -1 so later switches do not scroll again.
                final int selectedPosition = arguments.getInt("extra_channel_selected_position", -1);
                arguments.putInt("extra_channel_selected_position", -1);
                if(selectedPosition != -1) {
                    bundle.putInt("extra_channel_selected_position", selectedPosition);
                }
            }
            final TvGuideFilterFragment tvGuideFilterFragment1 = getTvGuideFilterFragment();
            EpgTabletRecyclerFragment epgTabletRecyclerFragment = EpgTabletRecyclerFragment.getInstance(bundle);
            // The editors are taken from the new fragment before it is attached, which
            // TvGuideGridFragment/EpgTabletRecyclerFragment factories allow by creating them in
            // getInstance.
            streamableEditor = wrapStreamableEditor(epgTabletRecyclerFragment.getStreamableEditor());
            subscriptionEditor = wrapSubscriptionEditor(epgTabletRecyclerFragment.getSubscriptionEditor());
            if (tvGuideFilterFragment1 != null) {
                tvGuideFilterFragment1.setStreamableEditor(streamableEditor);
                tvGuideFilterFragment1.setSubscriptionEditor(subscriptionEditor);
            }
            contentFragment = epgTabletRecyclerFragment;
            FragmentManagerExtension.replaceChildFragment(this, R.id.layout_content, epgTabletRecyclerFragment);
            // Remembered so the next onViewCreated reopens the same view type.
            PreferenceUtils.setIsGridDefault(false);
        } else if (viewType == 0) {
            final TvGuideGridFragment gridFragment = TvGuideGridFragment.getInstance(bundle);
            gridFragment.onShowFragment();
            streamableEditor = wrapStreamableEditor(gridFragment.getGridStreamableEditor());
            subscriptionEditor = wrapSubscriptionEditor(gridFragment.getGridSubcriptionEditor());
            final TvGuideFilterFragment filterFragment = getTvGuideFilterFragment();
            if (filterFragment != null) {
                filterFragment.setStreamableEditor(streamableEditor);
                filterFragment.setSubscriptionEditor(subscriptionEditor);
            }
            contentFragment = gridFragment;
            FragmentManagerExtension.replaceChildFragment(this, R.id.layout_content, gridFragment);

            PreferenceUtils.setIsGridDefault(true);
        }
        // Tracking filter3 becomes "Grid View" or "List View" to match the new type.
        CurrentPage.get().setFilter3(getFilter3());
    }


    /**
     * Delegates to the content's editor and then toggles the filter fragment's subscription state;
     * it relies on the filter fragment being attached whenever the editor is used.
     */
    private BaseEpgFragment.ISubscriptionEditor wrapSubscriptionEditor(final BaseEpgFragment.ISubscriptionEditor subscriptionEditor) {
        return new BaseEpgFragment.ISubscriptionEditor() {
            @Override
            public void setSubscriptionApplied(boolean subscriptionApplied) {
                subscriptionEditor.setSubscriptionApplied(subscriptionApplied);
                getTvGuideFilterFragment().swapSubscriptionState();
            }
        };
    }

    /**
     * Same pattern as the subscription wrapper: delegate first, then swap the filter fragment's
     * streamable state.
     */
    private BaseEpgFragment.IStreamableEditor wrapStreamableEditor(final BaseEpgFragment.IStreamableEditor streamableEditor) {
        return new BaseEpgFragment.IStreamableEditor() {
            @Override
            public void setStreamableApplied(boolean streamableApplied) {
                streamableEditor.setStreamableApplied(streamableApplied);
                getTvGuideFilterFragment().swapStreamableState();
            }
        };
    }

    /**
     * Implemented by content fragments that react to channel-filter changes, such as
     * TvGuideGridFragment.
     */
    public interface ITvGuideFragmentListener {
        /**
         * Notifies channel filter changed
         * @param newChannelFilter new channel filter
         */
        void onChannelFilterChanged(String newChannelFilter);
    }

}
