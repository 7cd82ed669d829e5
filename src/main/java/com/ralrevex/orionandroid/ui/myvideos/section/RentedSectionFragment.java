/*
 * Fragment for the rented section of saved videos. It supplies the base class with the call that
 * loads rentals, the empty-state content and its layout, and it reacts to the results.
 * onViewCreated wires the list to a RentedAdapter and sets up swipes. onSuccess shows the list and
 * feeds the data into the adapter, while an empty result or an error shows the empty view instead.
 * Clicking a rental starts playback of its media item.
 */
package com.ralrevex.orionandroid.ui.myvideos.section;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.myvideos.BaseSavedSectionFragment;
import com.ralrevex.orionandroid.ui.myvideos.listener.BrowseMoviesAndSeriesClickListener;
import com.ralrevex.orionandroid.ui.myvideos.model.EmptyStateSavedSectionModel;
import com.ralrevex.orionandroid.ui.swipes.BindType;
import com.ralrevex.orionandroid.ui.swipes.ISwipeActionBinder;
import com.ralrevex.orionandroid.utils.PlayerNavigator;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;
import com.ralrevex.orionandroid.viewmodel.rented.IRentedItem;
import com.ralrevex.orionandroid.viewmodel.rented.RentedExecutable;

import java.util.List;

public class RentedSectionFragment extends BaseSavedSectionFragment<List<IRentedItem>, IRentedItem> implements IRecyclerViewClickListener<IRentedItem> {
    private RecyclerView recyclerView;
    private RentedAdapter adapter;
    private View headerText;

    public RentedSectionFragment() {
        // The swipe binder is chosen in the constructor, so it is already set when onViewCreated
        // calls initializeSwipes.
        mSwipeActionBinder = ISwipeActionBinder.Factory.newInstance(BindType.RENTED);
    }

    /**
     * Tolerates null because the views are only looked up in onViewCreated.
     */
    private static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            UiUtil.setVisibility(view, visibility);
        }
    }

    public static RentedSectionFragment newInstance() {
        return new RentedSectionFragment();
    }

    @Override
    public ICall<List<IRentedItem>> getCall(Context context) {
        // Rentals are loaded by wrapping RentedExecutable in a call; the context argument is not
        // used.
        return ICallBuilder.Impl.newInstance(new RentedExecutable()).build();
    }

    @Override
    public EmptyStateSavedSectionModel getEmptyViewModel() {
        // The empty state shows a header, a body, an image and a browse button whose visibility
        // comes from getBrowseButtonVisibility for the current activity.
        return EmptyStateSavedSectionModel.newBuilder().setHeader(getString(R.string.MY_CONTENT_NO_RENTALS_HEADER)).
                setBody(getString(R.string.MY_CONTENT_NO_RENTALS_SUBHEADER)).
                setButton(new BrowseMoviesAndSeriesClickListener(),
                        getString(R.string.MY_CONTENT_START_BROWSING_BUTTON),
                        getBrowseButtonVisibility(getActivity())).showImage().build();
    }

    @Override
    public String getSectionName() {
        return getString(R.string.MY_VIDEOS_SUBVIEW_RENTALS_TITLE);
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_rented_section;
    }

    @Override
    public void onError(View view, IUpdate<List<IRentedItem>> from, Throwable e) {
        showEmptyView();
    }

    @Override
    public void onItemClick(View view, int position, IRentedItem item) {
        // Playback needs the media item id, so clicks on a null item or on an item without an id
        // are ignored.
        if (item == null || item.getMediaItemId() == null) {
            return;
        }
        PlayerNavigator.startPlayback(getContext(), PlayerParams.builder().setId(item.getMediaItemId())
                .setType(4).setMode(1).setAssetType(HorizonConfig.getInstance().getVideoAssetType()).build());
    }

    @Override
    protected void onSuccess(View view, List<IRentedItem> data) {
        // A null list is handled the same as an empty one, as having no rentals.
        if (data == null || data.isEmpty()) {
            showEmptyView();
        } else {
            // The empty and progress views are hidden, and the list and header shown, before the
            // adapter receives the new data.
            hideEmptyView();
            hideProgressView();
            setViewVisibility(recyclerView, View.VISIBLE);
            setViewVisibility(headerText, View.VISIBLE);
            adapter.updateAssets(data);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rented_list);
        headerText = view.findViewById(R.id.header_text);

        // The fragment itself handles item clicks, through onItemClick.
        adapter = new RentedAdapter(this);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(createLayoutManager());
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Change animations are turned off so a row updated in place rebinds without the default
        // change animation.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // Swipes are set up only after the adapter and the layout manager are attached.
        initializeSwipes(recyclerView);
    }

    @Override
    public void showEmptyView() {
        // The list and header are hidden before the base empty view is shown so they never appear together.
        hideProgressView();
        // The list and header are hidden only if the views were found, since setViewVisibility
        // skips nulls.
        setViewVisibility(recyclerView, View.GONE);
        setViewVisibility(headerText, View.GONE);
        super.showEmptyView();
    }
}
