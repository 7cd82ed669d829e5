/*
 * Shows the user's watchlist as a list of tiles in the saved-section layout. getCall supplies the
 * load, and its result reaches onSuccess, which fills the adapter or falls back to the empty
 * state, or onError, which always shows the empty state. onViewCreated must run before a result
 * arrives, since it creates the adapter that onSuccess fills and the views it shows. Clicks pick
 * the title card arguments from the item's ids, and dismissItem drops an item from the adapter
 * before its deletion is enqueued.
 */
package com.ralrevex.orionandroid.ui.myvideos.section;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.myvideos.BaseSavedSectionFragment;
import com.ralrevex.orionandroid.ui.myvideos.listener.BrowseMoviesAndSeriesClickListener;
import com.ralrevex.orionandroid.ui.myvideos.model.EmptyStateSavedSectionModel;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;
import com.ralrevex.orionandroid.viewmodel.watchlist.IWatchListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Watchlist section: loads the watchlist, shows it as tiles and opens an item's title card on
 * click. A swipe removes the item from the list and from the watchlist. It uses the saved section
 * frame of the rentals (header, list, empty state, progress).
 */
public class WatchListFragment extends BaseSavedSectionFragment<List<IWatchListItem>, IWatchListItem>
        implements IRecyclerViewClickListener<IWatchListItem> {

    private RecyclerView recyclerView;
    private View headerText;
    /**
     * Null until onViewCreated; getItems treats that as an empty list.
     */
    private WatchListAdapter adapter;

    @Override
    public ICall<List<IWatchListItem>> getCall(Context context) {
        return IViewModelFactory.Impl.get().getWatchlistModel();
    }

    @Override
    public EmptyStateSavedSectionModel getEmptyViewModel() {
        // Empty state: the no-items header, an image, and a browse button whose visibility
        // getBrowseButtonVisibility decides from the activity.
        return EmptyStateSavedSectionModel.newBuilder().setHeader(getString(R.string.WATCHLISTNOITEMSTEXT))
                .setButton(new BrowseMoviesAndSeriesClickListener(),
                        getString(R.string.MY_CONTENT_START_BROWSING_BUTTON),
                        getBrowseButtonVisibility(getActivity())).showImage().build();
    }

    @Override
    public String getSectionName() {
        return getString(R.string.ACTION_MENU_WATCHLIST);
    }

    @Override
    public int getViewLayout() {
        // The rentals layout is reused, which is why onViewCreated looks up rented_list and
        // header_text.
        return R.layout.fragment_rented_section;
    }

    @Override
    @NonNull
    public List<IWatchListItem> getItems() {
        return adapter == null ? Collections.<IWatchListItem>emptyList() : adapter.getAssets();
    }

    /**
     * The item leaves the list at once and the watchlist in the background; a failed delete shows
     * up at the next load.
     */
    @Override
    public void dismissItem(int removePosition) {
        List<IWatchListItem> items = getItems();
        // Rejects positions outside the list; before onViewCreated the list is empty, so every
        // position is rejected. With three items, position 3 returns without any change.
        if (removePosition < 0 || removePosition >= items.size()) {
            return;
        }
        IWatchListItem item = items.get(removePosition);
        // Removed from the adapter before the delete is enqueued, so the tile disappears without
        // waiting for the delete call.
        adapter.removeAsset(item);
        List<String> ids = new ArrayList<>();
        ids.add(item.getId());
        IViewModelFactory.Impl.get().getDeleteWatchlistCall(ids, false).enqueue();
        // Removing the last tile switches to the empty state, as a new load with no data would.
        if (adapter.getAssets().isEmpty()) {
            showEmptyView();
        }
    }

    @Override
    public void onError(View view, IUpdate<List<IWatchListItem>> from, Throwable e) {
        showEmptyView();
    }

    @Override
    public void onItemClick(View view, int position, IWatchListItem item) {
        if (item == null) {
            return;
        }
        TitleCardArguments.Builder arguments = TitleCardArguments.builder();
        // Picks one id in order: listing id; else media item id, only for single items; else media
        // group id, from realId or, if that is null, the plain id. A series entry with no listing
        // id and a null realId opens by its plain id as a media group.
        if (item.getListingId() != null) {
            arguments.setListingId(item.getListingId());
        } else if (item.isSingleItem() && item.getMediaItemId() != null) {
            arguments.setMediaItemId(item.getMediaItemId());
        } else {
            arguments.setMediaGroupId(item.getRealId() != null ? item.getRealId() : item.getId());
        }
        TitleCardActivity.start(getContext(), arguments.build());
    }

    @Override
    protected void onSuccess(View view, List<IWatchListItem> data) {
        // Null and empty data are both shown as the empty state.
        if (data == null || data.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
            hideProgressView();
            UiUtil.setVisibility(recyclerView, View.VISIBLE);
            UiUtil.setVisibility(headerText, View.VISIBLE);
            adapter.updateAssets(data);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rented_list);
        headerText = view.findViewById(R.id.header_text);
        // This fragment is the click listener, so tile clicks reach onItemClick.
        adapter = new WatchListAdapter(new RentedAdapter.SimpleEditModeFactory(), this, null);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(createLayoutManager());
        initializeSwipes(recyclerView);
    }

    @Override
    public void showEmptyView() {
        hideProgressView();
        // recyclerView is null when this runs before onViewCreated.
        if (recyclerView != null) {
            UiUtil.setVisibility(recyclerView, View.GONE);
        }
        super.showEmptyView();
    }
}
