package com.ralrevex.orionandroid.ui.epg.grid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.horizon.ui.base.HznToggleButton;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.bulk.IBulkListingManager;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.FragmentManagerExtension;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.tracking.utils.TimeRangeCheckerKt;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.epg.IFragmentVisibilityCallback;
import com.ralrevex.orionandroid.ui.epg.TvGuideFragment;
import com.ralrevex.orionandroid.ui.epg.base.BaseEpgFragment;
import com.ralrevex.orionandroid.ui.epg.base.EpgPhoneRecyclerFragment;
import com.ralrevex.orionandroid.ui.epg.cursors.ChannelsCursor;
import com.ralrevex.orionandroid.ui.epg.cursors.GridEpgListingsCursor;
import com.ralrevex.orionandroid.ui.epg.grid.callback.EventListener;
import com.ralrevex.orionandroid.ui.epg.grid.callback.IDownloadRequestListener;
import com.ralrevex.orionandroid.ui.epg.grid.view.EpgGridView;
import com.ralrevex.orionandroid.viewmodel.channel.ChannelsService;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;
import com.ralrevex.orionandroid.xcore.impl.utils.PreferenceUtils;

import org.apache.commons.lang3.time.FastDateFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * TV guide as a grid: channel logos down the left, programmes along a time axis (EpgGridView). The
 * channels come from ChannelsCursor, filtered like the list guide (title, streamable, favourites);
 * the listings of each station are read from GridEpgListingsCursor when its row asks for them, for
 * a window of a day on each side of the shown time. A tap opens the title card, a tap on a logo
 * opens the list guide at that channel.
 */
public class GridEpgFragment extends BaseEpgFragment implements EventListener, IDownloadRequestListener,
                                                                IFragmentVisibilityCallback {

    /**
     * Listings are read from a day before the start to a day after the end of the shown range.
     */
    private static final long LISTINGS_WINDOW_MS = TimeUnit.DAYS.toMillis(1);

    private final Lazy<IBulkListingManager> bulkListingManager = KoinJavaComponent.inject(IBulkListingManager.class);

    /**
     * Listings of each shown channel by channel_id. Every channel has an entry, empty until its
     * listings are read, since the grid takes the row count from this map.
     */
    private final Map<String, List<ContentValues>> listingsByChannel = new HashMap<>();
    /**
     * Stations whose listings were asked for since the last reset, so a row drawn again does not
     * ask twice.
     */
    private final Set<String> requestedStations = new HashSet<>();

    private EpgGridView epgGridView;
    private View moreOptionsButton;
    /**
     * Bumped by every channel load; results of an older load are dropped.
     */
    private int loadGeneration;

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                forceRefresh();
            }
        }
    };

    @Override
    public int getViewLayout() {
        return R.layout.fragment_grid_epg;
    }

    /**
     * The editors are made here when the host did not make them before the view (the phone hosts
     * create the fragment with its plain constructor).
     */
    @Override
    public void onViewCreated(View view) {
        if (localStreamableEditor == null) {
            createRestartingStreamableEditor();
        }
        if (mSubscriptionEditor == null) {
            createSubscriptionEditor();
        }
        epgGridView = view.findViewById(R.id.mainEPGContent);
        epgGridView.setOnTouchListener(epgGridView);
        epgGridView.setListener(this);
        epgGridView.setDownloadRequestListener(this);
        super.onViewCreated(view);
        // In TvGuideFragment the date, channel filter and more options sit in its
        // TvGuideFilterFragment, so the grid's own bar is only shown on the phone.
        View filterBar = view.findViewById(R.id.epg_grid_filter_bar);
        if (getParentFragment() instanceof TvGuideFragment) {
            filterBar.setVisibility(View.GONE);
        } else {
            initMoreOptionsButton(view);
            moreOptionsButton = view.findViewById(R.id.more_options_button);
            // Checked means the list, as in TvGuideFilterFragment.
            final HznToggleButton toggle = view.findViewById(R.id.toggle_tv_guide);
            toggle.setOnCheckedChangeListener((button, isChecked) -> {
                if (isChecked) {
                    startListEpgPagerFragment(-1);
                }
            });
            view.findViewById(R.id.epg_toggle_container).setOnClickListener(v -> toggle.performClick());
        }
        LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(updateReceiver, createUpdateFilter());
        forceRefresh();
    }

    private static IntentFilter createUpdateFilter() {
        IntentFilter filter = new IntentFilter("ACTION_LISTING_UPDATED");
        filter.addAction("UPDATE_RECORDINGS");
        filter.addAction("ACTION_CHANGED_REMINDER");
        return filter;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (epgGridView != null) {
            epgGridView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (epgGridView != null) {
            LocalBroadcastManager.getInstance(epgGridView.getContext()).unregisterReceiver(updateReceiver);
            epgGridView.onDestroy();
            epgGridView = null;
        }
    }

    @Override
    public void onShowFragment() {
        if (epgGridView != null) {
            epgGridView.onShow();
        }
    }

    @Override
    public void onHideFragment(boolean hideWithClearStack) {
        if (epgGridView != null) {
            epgGridView.onHide();
        }
    }

    @Override
    public View getMoreOptionsButton() {
        return moreOptionsButton;
    }

    /**
     * A day chosen in the picker moves the grid to that day.
     */
    @Override
    public void dateSelected(long pickCalendar) {
        super.dateSelected(pickCalendar);
        if (epgGridView != null) {
            epgGridView.onNewDaySelected(pickCalendar);
        }
    }

    @Override
    public void onUpdateDate(Long pickCalendar) {
        super.onUpdateDate(pickCalendar);
        requestShortListing(pickCalendar);
    }

    /**
     * The shown day changed: the bulk manager is asked for that day's listings and the rows read
     * theirs again for the new range.
     */
    public void requestShortListing(Long date) {
        if (date == null) {
            return;
        }
        bulkListingManager.getValue().insert(date);
        resetRequest();
        if (epgGridView != null) {
            epgGridView.smoothInvalidate(true);
        }
    }

    @Override
    public void channelFilterChanged(String filter) {
        super.channelFilterChanged(filter);
        forceRefresh();
    }

    /**
     * Persists the flag like the base editor, then loads the channels again with it.
     */
    @Override
    protected void createRestartingStreamableEditor() {
        super.createRestartingStreamableEditor();
        final IStreamableEditor persisting = localStreamableEditor;
        localStreamableEditor = applied -> {
            persisting.setStreamableApplied(applied);
            forceRefresh();
        };
    }

    @Override
    protected void createSubscriptionEditor() {
        super.createSubscriptionEditor();
        final ISubscriptionEditor persisting = mSubscriptionEditor;
        mSubscriptionEditor = applied -> {
            persisting.setSubscriptionApplied(applied);
            forceRefresh();
        };
    }

    public IStreamableEditor getGridStreamableEditor() {
        return localStreamableEditor;
    }

    public ISubscriptionEditor getGridSubcriptionEditor() {
        return mSubscriptionEditor;
    }

    /**
     * Opens the list guide in this fragment's place, scrolled to the channel at channelPosition
     * (-1 for none), and makes the list the default view.
     */
    public void startListEpgPagerFragment(int channelPosition) {
        if (getFragmentManager() == null) {
            return;
        }
        PreferenceUtils.setIsGridDefault(false);
        Bundle arguments = getArguments() == null ? new Bundle() : new Bundle(getArguments());
        arguments.putInt(EXTRA_CHANNEL_SELECTED_POSITION, channelPosition);
        EpgPhoneRecyclerFragment fragment = new EpgPhoneRecyclerFragment();
        fragment.setArguments(arguments);
        FragmentManagerExtension.replaceFragment(getFragmentManager(), getId(), fragment);
    }

    /**
     * Reads the channels again with the current filters; the rows then read their listings.
     */
    @Override
    protected void forceRefresh() {
        if (epgGridView == null) {
            return;
        }
        final int generation = ++loadGeneration;
        final Context context = epgGridView.getContext().getApplicationContext();
        final String filter = getCurrentChannelFilterTitle();
        final String profileId = getProfileId();
        final boolean streamableOnly = mStreamableApplied;
        final boolean favoritesOnly = mSubscriptionApplied;
        execute(new BaseExecutable<ChannelsResult>() {
            @Override
            public ChannelsResult execute() {
                return loadChannels(context, filter, profileId, streamableOnly, favoritesOnly);
            }
        }, new IUpdate<ChannelsResult>() {
            @Override
            public void onResult(ChannelsResult result) {
                if (generation == loadGeneration) {
                    showChannels(result);
                }
            }

            /** A failed load leaves what was shown; the next refresh tries again. */
            @Override
            public void onError(Throwable ex) {
            }
        });
    }

    /**
     * Runs the executable in the background and hands its result to update on the view's thread,
     * while the view exists.
     */
    private <T> void execute(BaseExecutable<T> executable, final IUpdate<T> update) {
        ICallBuilder.Impl.newInstance(executable).build().enqueueAutoUnsubscribe(new IAliveUpdate<T>() {
            @Override
            public boolean isAlive() {
                return epgGridView != null;
            }

            @Override
            public void onResult(final T result) {
                post(() -> update.onResult(result));
            }

            @Override
            public void onError(final Throwable e) {
                post(() -> update.onError(e));
            }
        });
    }

    private void post(Runnable runnable) {
        View view = epgGridView;
        if (view != null) {
            view.post(() -> {
                if (epgGridView != null) {
                    runnable.run();
                }
            });
        }
    }

    private static ChannelsResult loadChannels(Context context, String filter, String profileId,
                                               boolean streamableOnly, boolean favoritesOnly) {
        // the back office's channels first, as the list guide's ChannelsExecutable loads them; without an
        // answer the stored ones are shown
        try {
            new ChannelsService().loadAndStore();
        } catch (Exception e) {
            Log.w("GridEpgFragment", "channels not loaded", e);
        }
        String sql = StringUtil.isEmpty(filter) ? ChannelsCursor.getSql(false) : ChannelsCursor.getSqlTitleFilter(filter, false);
        Cursor cursor = ContentProvider.readableConnection().rawQuery(sql, new String[]{profileId == null ? "" : profileId});
        ChannelsCursor channelsCursor = (ChannelsCursor) ChannelsCursor.CREATOR.create(cursor);
        List<String> favorites = Collections.emptyList();
        channelsCursor.doInBackground(context);
        boolean entitledChannelsExist = channelsCursor.hasEntitledChannels();
        List<ContentValues> channels = readRows(channelsCursor);
        if (!channels.isEmpty()) {
            String favoriteChannels = channels.get(0).getAsString("FAVORITE_CHANNELS");
            if (!StringUtil.isEmpty(favoriteChannels)) {
                favorites = Arrays.asList(favoriteChannels.split(","));
            }
        }
        List<ContentValues> shown = new ArrayList<>();
        for (ContentValues channel : channels) {
            boolean streamable = isTrue(channel, "IS_ENTITLED") || isTrue(channel, "station_isStreamedViaExternalApp");
            if (streamableOnly && !streamable) {
                continue;
            }
            shown.add(channel);
        }
        if (favoritesOnly) {
            shown = orderByFavorites(shown, favorites);
        }
        return new ChannelsResult(shown, favorites, entitledChannelsExist);
    }

    /**
     * Every row as values, the way Android's DatabaseUtils copies them (text but for blobs), which
     * ContentValuesUtils and the grid's getAsX reads understand; then closes the cursor.
     */
    private static List<ContentValues> readRows(Cursor cursor) {
        List<ContentValues> rows = new ArrayList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    rows.add(values);
                } while (cursor.moveToNext());
            }
        } finally {
            CursorUtils.close(cursor);
        }
        return rows;
    }

    private static boolean isTrue(ContentValues values, String key) {
        Long value = values.getAsLong(key);
        return value != null && value != 0;
    }

    /**
     * Keeps the favourite channels only, in the order of the favourites list.
     */
    private static List<ContentValues> orderByFavorites(List<ContentValues> channels, List<String> favorites) {
        Map<String, ContentValues> byServiceId = new HashMap<>();
        for (ContentValues channel : channels) {
            byServiceId.put(channel.getAsString("station_serviceId"), channel);
        }
        List<ContentValues> ordered = new ArrayList<>();
        for (String serviceId : favorites) {
            ContentValues channel = byServiceId.get(serviceId);
            if (channel != null) {
                ordered.add(channel);
            }
        }
        return ordered;
    }

    private void showChannels(ChannelsResult result) {
        if (epgGridView == null) {
            return;
        }
        handleVPMoreOptionsButton(result.favorites);
        Map<String, List<ContentValues>> previous = new HashMap<>(listingsByChannel);
        listingsByChannel.clear();
        for (ContentValues channel : result.channels) {
            String channelId = channel.getAsString("channel_id");
            List<ContentValues> listings = previous.get(channelId);
            listingsByChannel.put(channelId, listings == null ? new ArrayList<ContentValues>() : listings);
        }
        requestedStations.clear();
        if (result.channels.isEmpty()) {
            showEmptyView(result.entitledChannelsExist, getCurrentChannelFilterTitle());
        } else {
            hideEmptyView();
        }
        epgGridView.resetOffsetY();
        epgGridView.updateChannels(result.channels);
        epgGridView.updateData(listingsByChannel);
    }

    /**
     * A row without listings for the shown range asks for them; they are read once per station
     * until the next reset.
     */
    @Override
    public void onDownloadRequest(final String stationId) {
        if (epgGridView == null || stationId == null || !requestedStations.add(stationId)) {
            return;
        }
        final int generation = loadGeneration;
        final long from = epgGridView.getCurrentStartTime() - LISTINGS_WINDOW_MS;
        final long to = epgGridView.getCurrentFinishTime() + LISTINGS_WINDOW_MS;
        final boolean ndvr = IPermissionManager.Impl.get().hasPermissions("ndvr");
        execute(new BaseExecutable<List<ContentValues>>() {
            @Override
            public List<ContentValues> execute() {
                String sql = String.format(GridEpgListingsCursor.SQL_LISTINGS_BY_STATION, stationId, from, to,
                        ndvr ? GridEpgListingsCursor.SQL_DVR : GridEpgListingsCursor.SQL_LEGACY_RECORDING);
                return readRows(ContentProvider.readableConnection().rawQuery(sql, null));
            }
        }, new IUpdate<List<ContentValues>>() {
            @Override
            public void onResult(List<ContentValues> listings) {
                if (generation == loadGeneration && !listings.isEmpty()) {
                    showListings(stationId, listings);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Asked again the next time the row is drawn.
                requestedStations.remove(stationId);
            }
        });
    }

    private void showListings(String stationId, List<ContentValues> listings) {
        if (epgGridView == null || epgGridView.getCurrentChannels() == null) {
            return;
        }
        for (ContentValues channel : epgGridView.getCurrentChannels()) {
            if (stationId.equals(channel.getAsString("STATION_ID_FROM_CHANNEL"))) {
                listingsByChannel.put(channel.getAsString("channel_id"), listings);
            }
        }
        epgGridView.updateData(listingsByChannel);
    }

    @Override
    public void resetRequest() {
        requestedStations.clear();
    }

    /**
     * Opens the title card of the tapped listing. A gap without a programme opens nothing unless it
     * is on air now.
     */
    @Override
    public void onClick(RectF rect, ContentValues listing) {
        Activity activity = getActivity();
        Long startTime = listing.getAsLong("s");
        Long endTime = listing.getAsLong("e");
        if (activity == null || startTime == null || endTime == null) {
            return;
        }
        Boolean empty = listing.getAsBoolean("ie");
        boolean isLive = TimeRangeCheckerKt.isLive(startTime, endTime);
        if (empty != null && empty && !isLive) {
            return;
        }
        String stationId = listing.getAsString("st_id");
        String channelTitle = findChannelTitle(stationId);
        if (isLive) {
            CurrentPage.get().setContentTitle(channelTitle);
        } else {
            FastDateFormat dateFormat = TimeFormatUtils.createBaseDateFormat(activity, activity.getString(R.string.DATEFORMAT_REPORTING));
            CurrentPage.get().setContentTitle(StringUtil.join("/", true, channelTitle, listing.getAsString("t"),
                    dateFormat.format(startTime)));
        }
        TitleCardArguments arguments = TitleCardArguments.builder()
                .setListingId(listing.getAsString("i"))
                .setStationId(stationId)
                .setStartTime(startTime)
                .build();
        TitleCardActivity.start(activity, arguments);
    }

    private String findChannelTitle(String stationId) {
        List<ContentValues> channels = epgGridView == null ? null : epgGridView.getCurrentChannels();
        if (channels != null && stationId != null) {
            for (ContentValues channel : channels) {
                if (stationId.equals(channel.getAsString("STATION_ID_FROM_CHANNEL"))) {
                    return channel.getAsString("station_title");
                }
            }
        }
        return null;
    }

    @Override
    public void onLogoClick(ContentValues channel, int position) {
        startListEpgPagerFragment(position);
    }

    @Override
    public void onScroll() {
    }

    /**
     * The grid was scrolled onto another day: the picker shows it and its listings are asked for.
     */
    @Override
    public void onMovement(long time) {
        onUpdateDate(time);
    }

    /**
     * The channels of one load with the favourites of the active profile.
     */
    static final class ChannelsResult {
        final List<ContentValues> channels;
        final List<String> favorites;
        final boolean entitledChannelsExist;

        ChannelsResult(List<ContentValues> channels, List<String> favorites, boolean entitledChannelsExist) {
            this.channels = channels;
            this.favorites = favorites;
            this.entitledChannelsExist = entitledChannelsExist;
        }
    }
}
