/*
 * Embeds a sort/filter result screen for a media-group lane into a view of the host fragment,
 * instead of adding that lane to the line list as LanePresenter does. The first media-group model
 * builds SortFilterFragmentData and places a SortFilterResultContainerFragment as a child of the
 * host fragment, in the view that the subclass names through getContainerId. Drawer-open events go
 * on to that embedded fragment once it exists, and BOW lanes send the host activity to its M4W
 * screen.
 */
package com.ralrevex.orionandroid.ui.landing.generic;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralrevex.horizon.ui.landing.lines.ILineManager;
import com.ralrevex.orionandroid.extensions.FragmentManagerExtension;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.util.VersionUtils;
import com.ralrevex.orionandroid.m4w.IM4WNavigation;
import com.ralrevex.orionandroid.model.feeds.IFeedModel;
import com.ralrevex.orionandroid.model.m4w.IBoWLineModel;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.ui.landing.mediagroup.container.SortFilterResultContainerFragment;
import com.ralrevex.orionandroid.ui.landing.mediagroup.filter.data.SortFilterFragmentData;

public abstract class GridLanePresenter extends LanePresenter {
    /**
     * Null until the first presentOespMediagroup call yields a fragment; while it is null, drawer
     * events are dropped and a new media group can still be embedded.
     */
    private SortFilterResultContainerFragment sortFilterFragment;
    /**
     * Host fragment whose child fragment manager receives the sort/filter fragment.
     */
    private final Fragment fragment;

    public GridLanePresenter(FragmentActivity activity, ILineManager lineManager, Fragment fragment, String pageId) {
        super(activity, lineManager, pageId);
        this.fragment = fragment;
    }

    /**
     * Subclasses return the id of the view inside the host fragment that holds the sort/filter
     * fragment.
     */
    @IdRes
    protected abstract int getContainerId();

    @Override
    public void onDrawerOpened() {
        if(sortFilterFragment != null){
            sortFilterFragment.onDrawerOpened();
        }
    }

    @Override
    public void presentBOW(IBoWLineModel model) {
        // No line is built here: if the activity implements IM4WNavigation it switches to the M4W
        // fragment, and otherwise the model is ignored.
        if (getActivity() instanceof IM4WNavigation) {
            ((IM4WNavigation) getActivity()).showM4WFragment();
        }
    }

    @Override
    public void presentOespMediagroup(IFeedModel model) {
        // Only the first media group is embedded; later calls return here, so their models are
        // ignored.
        if (sortFilterFragment != null) {
            return;
        }
        String sorting = model.getDefaultSorting();
        // An empty default sorting falls back to the ordinal of MOST_POPULAR_7; any other string
        // is mapped through getSortingOrdinal, and the ordinal is passed on as a decimal string,
        // so ordinal 4 becomes "4".
        int sortingInteger = StringUtil.isEmpty(sorting) ? Api.MediaGroups.Sorting.MOST_POPULAR_7.ordinal() : Api.MediaGroups.Sorting.getSortingOrdinal(sorting);
        SortFilterFragmentData data = new SortFilterFragmentData()
                .setFeedId(model.getId())
                .setSectionTitle(model.getTitle())
                .setFullScreenFragment(false)
                .setShowProviderTitle(VersionUtils.isVirginUK())
                .setSorting(Integer.toString(sortingInteger));

        sortFilterFragment = SortFilterResultContainerFragment.newInstance(data);
        if (sortFilterFragment != null) {
            FragmentManagerExtension.replaceChildFragment(fragment, getContainerId(), sortFilterFragment);
        }
    }
}
