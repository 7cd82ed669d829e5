/*
 * Runs the Watch TV listings screen by filling in the hooks of BaseWatchTvModelFragment: the
 * adapter and its click listener, the layout, the RecyclerView layout manager and the filter child
 * fragment. A tap first checks connectivity, then takes one of three routes: the third-party app
 * dialog, the title card for adult items, or the player-or-title-card decision in startPlayer. The
 * window's soft input mode is saved in onStart and restored in onStop, so the two calls must run
 * in that order. The filter fragment is attached inside the R.id.ab container when the layout has
 * one, and drawer and sorting events are forwarded to it.
 */
package com.ralrevex.orionandroid.ui.watchtv;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.horizon.ui.base.recyclerview.layoutmanager.GridAutoFitLayoutManager;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.NetworkTypeUtils;
import com.ralrevex.orionandroid.model.cq.Mappings;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel;
import com.ralrevex.orionandroid.thirdparty.ThirdPartyDialogHandler;
import com.ralrevex.orionandroid.thirdparty.ThirdPartyDialogParams;
import com.ralrevex.orionandroid.tracking.getters.IPageFiltersGetter;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;
import com.ralrevex.orionandroid.utils.IThirdPartyApp;
import com.ralrevex.orionandroid.utils.PlayerNavigator;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import java.util.List;

public class WatchTvListingsFragment extends BaseWatchTvModelFragment<WatchTvAdapter> implements IPageFiltersGetter {
    /**
     * One filter instance lives as long as this fragment and is used by the child transaction,
     * drawer events and sorting updates.
     */
    private final WatchTvFilterFragment filterFragment = new WatchTvFilterFragment();

    /**
     * Holds the window's mode from before onStart so onStop can put it back.
     */
    private int savedSoftInputMode;

    /**
     * Opens the title card by station id rather than by listing id.
     */
    private static void openTitleCard(String stationId, Context context) {
        TitleCardActivity.start(context, TitleCardArguments.builder()
                .setStationId(stationId)
                .build());
    }

    /**
     * An empty Bundle is set so the fragment always has non-null arguments.
     */
    public static Fragment newInstance() {
        WatchTvListingsFragment fragment = new WatchTvListingsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @NonNull
    @Override
    public WatchTvAdapter createAdapter(List<IWatchTvModel.IWatchTvItem> items, boolean isGridMode, WatchTvAdapter.OnItemCLickListener listener) {
        // Built with the application-wide ContextHolder context instead of the hosting activity.
        return new WatchTvAdapter(ContextHolder.get(), isGridMode, items, listener);
    }

    @Override
    @NonNull
    public WatchTvAdapter.OnItemCLickListener createOnItemClickListener() {
        return new WatchTvAdapter.OnItemCLickListener() {
            @Override
            public void onClick(int position, IWatchTvModel.IWatchTvItem item) {
                FragmentActivity activity = getActivity();
                // When there is no connection, dialog 11 is shown and no navigation happens.
                if (!NetworkTypeUtils.isConnected(activity)) {
                    DialogHelper.showDialog(11, activity);
                    return;
                }
                boolean isMappingsEmpty;
                final Mappings mappings = HorizonConfig.getInstance().getMappings();
                isMappingsEmpty = mappings == null || mappings.getAppMap().isEmpty();
                // Matches the adapter's third-party icon test, so a tile showing that icon opens
                // this dialog.
                if (item.isStreamedViaExternalApp()
                        && item.getExternalAppName() != null
                        && item.getExternalAppStreamUrl() != null
                        && !isMappingsEmpty) {

                    // The dialog type is resolved by IThirdPartyApp.getType from the app name, the
                    // stream URL and the current mappings.
                    ThirdPartyDialogParams dialogParams = ThirdPartyDialogParams.builder()
                            .setType(IThirdPartyApp.getType(item.getExternalAppName(), item.getExternalAppStreamUrl(),
                                    mappings))
                            .setAppName(item.getExternalAppName())
                            .setChannelTitle(item.getChannelTitle())
                            .setExternalUrl(item.getExternalAppStreamUrl())
                            .setChannelServiceId(item.getStationServiceId())
                            .setStationId(item.getStationId()).build();
                    ThirdPartyDialogHandler.showThirdPartyDialog(getContext(),
                            IDialogManager.Impl.get(), mappings, dialogParams);
                } else if (item.isAdult()) {
                    // Adult items always open the title card, even when the user is entitled to
                    // play them.
                    startTitleCard(item);
                } else {
                    startPlayer(item);
                }

            }
        };
    }

    @Override
    public String getFilter1() {
        // This screen reports no tracking filters; all three getters return null.
        return null;
    }

    @Override
    public String getFilter2() {
        return null;
    }

    @Override
    public String getFilter3() {
        return null;
    }

    @Override
    public String getOmniturePage() {
        // Page name reported through IPageFiltersGetter for tracking.
        return "Watch TV";
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_watch_tv_listings;
    }

    @Override
    public WatchTvFilterFragment getWatchTvFilterFragment() {
        return filterFragment;
    }

    @Override
    protected void initRecyclerView(RecyclerView recyclerView) {
        Resources resources = ContextHolder.get().getResources();

        final RecyclerView.LayoutManager layoutManager;
        // A resource flag chooses grid or list. Each grid column is the tile width plus spacing,
        // e.g. a 300px tile plus 16px spacing gives 316px.
        if (resources.getBoolean(R.bool.watch_tv_channels_as_grid)) {
            int spacing = resources.getDimensionPixelOffset(R.dimen.sort_filter_genre_inner_margin);
            int width = (int) resources.getDimension(R.dimen.live_tile_still_grid_width);
            layoutManager = new GridAutoFitLayoutManager(recyclerView.getContext(), width + spacing, 4);
        } else {
            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onDrawerOpened() {
        // The filter fragment hears about the open drawer before the base class handles it.
        if (filterFragment != null) {
            filterFragment.onDrawerOpened();
        }
        super.onDrawerOpened();
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            // The title is set on every resume, not only when the view is created.
            updateTitle(view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Activity activity = getActivity();
        Window window = activity.getWindow();
        // The current mode is saved before ADJUST_RESIZE is applied, so onStop can restore the
        // host's setting.
        savedSoftInputMode = window.getAttributes().softInputMode;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onStop() {
        super.onStop();
        Activity activity = getActivity();
        Window window = activity.getWindow();
        window.setSoftInputMode(savedSoftInputMode);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The filter is attached only if this layout has the R.id.ab container; replace swaps out
        // whatever fragment that container already holds.
        final View switcherTabView = view.findViewById(R.id.ab);
        if (switcherTabView != null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.ab, filterFragment)
                    .commit();
        }
    }

    /**
     * Logged in and entitled opens the player for the station. Logged in but not entitled opens
     * the station title card. Logged out opens a listing title card when a listing id exists,
     * otherwise the station title card.
     */
    protected void startPlayer(IWatchTvModel.IWatchTvItem item) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String stationId = item.getStationId();
        Boolean isEntitled = item.isEntitled();
        boolean isLoggedIn = HorizonConfig.getInstance().isLoggedIn();
        // Also true when logged out, so logged-out users go down the listing title card path
        // regardless of entitlement.
        if (!isLoggedIn || isEntitled) {
            if (isLoggedIn) {
                PlayerNavigator.startPlayback(activity, PlayerParams.builder().setId(stationId)
                        .setType(0).setAssetType(HorizonConfig.getInstance().getVideoAssetType()).build());
                return;
            } else {
                // The channel title is recorded on the current page before the title card opens.
                CurrentPage.get().setContentTitle(item.getChannelTitle());
                String sendId = item.getListingIdAsString();
                String secondSendId = item.getNextListingIdAsString();
                if (!StringUtil.isEmpty(sendId)) {
                    // If the current listing has already ended by server time and a next id
                    // exists, the next listing is shown. For example, endTime 1000 with server
                    // time 1200 and next id "B" picks "B".
                    String listingId = (item.getEndTime() < IServerTime.Impl.get().getServerTime())
                            && !StringUtil.isEmpty(secondSendId)
                            ? secondSendId
                            : sendId;
                    TitleCardActivity.start(activity, TitleCardArguments.builder()
                            .setListingId(listingId)
                            .build());
                    return;
                }
            }
        }
        // Reached when logged in without entitlement, or when logged out with an empty listing id.
        openTitleCard(stationId, activity);
    }

    protected void startTitleCard(IWatchTvModel.IWatchTvItem item) {
        Activity activity = getActivity();
        // Nothing happens while the fragment has no live activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        openTitleCard(item.getStationId(), activity);
    }

    @Override
    public void updateChannelsSorting(String sorting) {
        // The sort choice from the base class goes to the filter fragment.
        filterFragment.updateSorting(sorting);
    }

    protected void updateTitle(View view) {
        View v = view.findViewById(R.id.page_title);
        // The title is set only when the layout's page_title view is a TextView.
        if (v instanceof TextView) {
            ((TextView) v).setText(getString(R.string.MENU_TITLE_WATCH));
        }
    }
}
