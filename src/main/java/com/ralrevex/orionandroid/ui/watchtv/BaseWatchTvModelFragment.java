/*
 * Fetches the Watch TV model through getCall, with the channel name and sort order that the filter
 * fragment holds, and keeps the latest result in the model field. showItems builds the visible
 * list from that stored model. The streamable and favourite switches that onViewCreated installs
 * store the choice and call showItems again on the stored model, with no new load. A change to the
 * channel name forces a full refresh instead. showItems needs both the model and the RecyclerView,
 * so nothing is drawn until the view exists and one load has succeeded.
 */
package com.ralrevex.orionandroid.ui.watchtv;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.legacy.fragment.BaseFragment;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel;
import com.ralrevex.orionandroid.utils.ProfileSubscriptionUtils;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.xcore.impl.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Channel list of Watch TV: loads the channels with what is on now, in the order and with the
 * channel name of the filter bar, and shows them through the subclass' adapter. The filter bar's
 * streamable and favourite channel switches filter the loaded list.
 */
public abstract class BaseWatchTvModelFragment<A extends RecyclerView.Adapter<?> & BaseWatchTvModelFragment.ISetWatchTvData>
        extends BaseFragment<IWatchTvModel> implements WatchTvFilterFragment.IChannelFilterListener {

    /**
     * Lets the fragment hand refreshed items and the grid flag to its adapter.
     */
    public interface ISetWatchTvData {
        /**
         * Called on every showItems after the first. The list it gets is already filtered, and the
         * flag comes from resources, so it may change after a configuration change.
         */
        void setData(boolean isGridMode, List<IWatchTvModel.IWatchTvItem> items);
    }

    /**
     * Resolved from Koin on first getValue(). The favourites switch is stored per active profile,
     * so every read and write goes through it.
     */
    private final Lazy<IActiveVirtualProfileHolder> activeProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);
    private RecyclerView recyclerView;
    private A adapter;
    /**
     * Null until the first success. onError leaves it as it is, so later switch changes still
     * filter the last loaded channels.
     */
    private IWatchTvModel model;

    @NonNull
    public abstract A createAdapter(List<IWatchTvModel.IWatchTvItem> items, boolean isGridMode, WatchTvAdapter.OnItemCLickListener listener);

    @NonNull
    public abstract WatchTvAdapter.OnItemCLickListener createOnItemClickListener();

    /**
     * getCall and onViewCreated both dereference the result, so it must be non-null by the time
     * either one runs.
     */
    public abstract WatchTvFilterFragment getWatchTvFilterFragment();

    protected abstract void initRecyclerView(RecyclerView recyclerView);

    /** The channel order to show; the filter bar keeps it. */
    public abstract void updateChannelsSorting(String sorting);

    @Override
    public ICall<IWatchTvModel> getCall(Context context) {
        WatchTvFilterFragment filter = getWatchTvFilterFragment();
        // The name and the order are both part of the query, so changing either one needs a new
        // call rather than local filtering.
        return IViewModelFactory.Impl.get().getWatchTvModelsByTitleAndOrder(filter.getChannelFilterTitle(), filter.getSorting());
    }

    public boolean hasFavoriteChannels() {
        // False before any load, and false when the model has no favourites list or an empty one.
        // showItems relies on this to ignore the favourites switch when there is nothing to match.
        return model != null && model.getFavoriteChannels() != null && !model.getFavoriteChannels().isEmpty();
    }

    @Override
    public void onChannelFilterChanged(String title) {
        // getCall reads the title back from the filter fragment, so the argument is not passed on.
        forceRefresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(android.R.id.list);
        initRecyclerView(recyclerView);
        WatchTvFilterFragment filter = getWatchTvFilterFragment();
        // Each editor first stores the choice, because showItems reads the stored preferences
        // rather than the argument.
        filter.setStreamableEditor(applied -> {
            PreferenceUtils.setIsStreamableApplied(applied);
            showItems();
        });
        filter.setSubscriptionEditor(applied -> {
            ProfileSubscriptionUtils.setSubscriptionApplied(activeProfileHolder.getValue(), applied);
            showItems();
        });
    }

    @Override
    protected void onSuccess(View content, IWatchTvModel result) {
        model = result;
        hideProgressView();
        showItems();
    }

    @Override
    protected void onError(View content, IUpdate<IWatchTvModel> updateCallback, Throwable ex) {
        hideProgressView();
        showEmptyView();
    }

    /**
     * Streamable means entitled or played in another app; favourites keep their profile's list.
     */
    private void showItems() {
        if (model == null || recyclerView == null) {
            return;
        }
        boolean streamableOnly = PreferenceUtils.isStreamableApplied();
        // With the switch on but no favourites, favoritesOnly is false, so every channel is shown
        // instead of an empty list.
        boolean favoritesOnly = ProfileSubscriptionUtils.isSubscriptionApplied(activeProfileHolder.getValue()) && hasFavoriteChannels();
        List<IWatchTvModel.IWatchTvItem> items = new ArrayList<>();
        for (IWatchTvModel.IWatchTvItem item : model.getListWatchTvItems()) {
            // A channel that is neither entitled nor streamed through an external app is dropped
            // only while the streamable switch is on.
            if (streamableOnly && !(item.isEntitled() || item.isStreamedViaExternalApp())) {
                continue;
            }
            if (favoritesOnly && !model.getFavoriteChannels().contains(item.getStationServiceId())) {
                continue;
            }
            items.add(item);
        }
        // The adapter keeps its previous items here. Only the empty view signals that nothing
        // matched.
        if (items.isEmpty()) {
            showEmptyView();
            return;
        }
        hideEmptyView();
        boolean isGridMode = ContextHolder.get().getResources().getBoolean(R.bool.watch_tv_channels_as_grid);
        if (adapter == null) {
            adapter = createAdapter(items, isGridMode, createOnItemClickListener());
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(isGridMode, items);
            // onViewCreated replaces the RecyclerView when the view is recreated, but the adapter
            // field survives, so the adapter is attached to the new view again.
            if (recyclerView.getAdapter() != adapter) {
                recyclerView.setAdapter(adapter);
            }
        }
    }
}
