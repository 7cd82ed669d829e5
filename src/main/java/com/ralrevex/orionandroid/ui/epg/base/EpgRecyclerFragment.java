/*
 * Base for TV guide screens that show a filtered channel list against a chosen time. The channels
 * model arrives in onSuccess, and getVisibleChannels narrows it by title filter, then optionally
 * to streamable channels, then optionally to favorites in favorites order; subclasses run it from
 * applyFilters, which every filter setter calls. currentTime is set in onViewCreated from the
 * arguments and server time, then moved by date picks and onUpdateDate, which also asks the bulk
 * listing manager to cache a newly reached day. Listing, recording and reminder broadcasts, DVR
 * changes and active profile changes all end in forceRefresh. Registrations are paired across
 * onViewCreated/onDestroyView, onStart/onStop and onResume/onPause.
 */
package com.ralrevex.orionandroid.ui.epg.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.bulk.IBulkListingManager;
import com.ralrevex.orionandroid.componentprovider.bulk.ICacheHelper;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.extensions.CalendarKt;
import com.ralrevex.orionandroid.extensions.CollectionExtension;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.legacy.fragment.BaseFragment;
import com.ralrevex.orionandroid.network.util.DateUtil;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;
import com.ralrevex.orionandroid.recordings.IRecordingStateCacheManager;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.tracking.utils.TimeRangeCheckerKt;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.epg.EpgFragmentRecyclerCallback;
import com.ralrevex.orionandroid.ui.epg.TvGuideDateFilter;
import com.ralrevex.orionandroid.utils.PlayerNavigator;
import com.ralrevex.orionandroid.utils.ProfileSubscriptionUtils;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelItem;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelsModel;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;
import com.ralrevex.orionandroid.viewmodel.tvguidemodel.IEpgModel;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.EmptyActiveProfileUpdatedListener;
import com.ralrevex.orionandroid.xcore.impl.utils.PreferenceUtils;

import org.apache.commons.lang3.time.FastDateFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Subclasses supply the more-options button, the search state, the listener for the "now" tooltips
 * and applyFilters; the layout must contain the empty view, main content and both tooltip views
 * looked up in onViewCreated.
 */
public abstract class EpgRecyclerFragment extends BaseFragment<IChannelsModel> implements
        IRecordingStateCacheManager.IDvrStateChangeListener, EpgFragmentRecyclerCallback,
        TvGuideDateFilter.IPickerFilterChanged {

    private View emptyView2;
    private View mainContent;
    private View topTooltipView;
    private View bottomTooltipView;
    private IChannelsModel viewModel;
    private TextView emptyTitle;
    private TextView emptyBody;
    private BaseEpgFragment.IStreamableEditor streamableEditor;
    private BaseEpgFragment.ISubscriptionEditor subscriptionEditor;
    /**
     * Guide position in milliseconds; onUpdateDate also writes it to the arguments under
     * extra_new_date so a recreated view can restore the day.
     */
    private Long currentTime;
    private boolean streamableApplied;
    private boolean subscriptionApplied;
    private boolean hasFavorites;
    private String channelFilter;
    private int previousSoftInputMode;
    /**
     * -1 means no channel is selected; onSuccess only searches for the CHANNEL_ID argument while
     * this is negative.
     */
    protected int mChannelSelectedPosition = -1;
    private boolean isLargeScreen;
    private boolean virtualProfilesAvailable;
    private boolean sharedProfileSelected;
    /**
     * Stays null until the first onUpdateDate, which uses that call only to record the starting
     * day.
     */
    private Calendar lastDateCalendar = null;
    /**
     * Reused scratch calendar for day comparisons and for computing the start of a day.
     */
    private Calendar newDateCalendar = Calendar.getInstance();
    /**
     * Koin lookups are deferred until the first getValue call.
     */
    private final Lazy<IActiveVirtualProfileHolder> activeVirtualProfileHolder =
            KoinJavaComponent.<IActiveVirtualProfileHolder>inject(IActiveVirtualProfileHolder.class);
    private final Lazy<ICacheHelper> cacheHelper =
            KoinJavaComponent.<ICacheHelper>inject(ICacheHelper.class);
    private final Lazy<IBulkListingManager> bulkListingManager =
            KoinJavaComponent.<IBulkListingManager>inject(IBulkListingManager.class);

    /**
     * One instance is kept so the object subscribed in onStart is the same one unsubscribed in
     * onStop.
     */
    private final IActiveVirtualProfileHolder.IActiveProfileUpdated profileUpdatedListener = new ActiveProfileListener();

    /**
     * Starting with an empty bundle means getArguments is non-null, so onUpdateDate can store the
     * date and onViewCreated can read defaults.
     */
    public EpgRecyclerFragment() {
        setArguments(new Bundle());
    }

    // Dates other than today open at 19:00.
    private static long computeInitialTime(long dateInUTC, long serverTime) {
        if (DateUtil.isToday(dateInUTC)) {
            return serverTime;
        } else {
            Calendar calendar = DateUtil.getCalendar();
            calendar.setTimeInMillis(dateInUTC);
            // Only the hour changes, so minutes and seconds carry over: a timestamp at 08:30 on
            // another day becomes 19:30 that day.
            calendar.set(Calendar.HOUR_OF_DAY, 19);
            return calendar.getTimeInMillis();
        }
    }

    /**
     * With no active profile, or the shared profile, every channel is returned in input order.
     * Otherwise only channels whose station service id is in favorites are kept, ordered as
     * favorites lists them; empty channels or favorites give an empty list. Example: channels A,
     * B, C with favorites [C, A] give C, A.
     */
    private List<IChannelItem> orderChannelsByFavorites(Collection<IChannelItem> channels, Collection<String> favorites) {
        IVirtualProfilesModel activeProfileModel = activeVirtualProfileHolder.getValue().getActiveProfileModel();
        if (activeProfileModel == null || activeProfileModel.isSharedProfile()) {
            return new ArrayList<>(channels);
        } else if (CollectionExtension.isEmpty(channels) || CollectionExtension.isEmpty(favorites)) {
            return Collections.emptyList();
        }

        Map<String, IChannelItem> channelsMap = new HashMap<>();
        List<IChannelItem> orderedChannelsList = new ArrayList<>();
        for (IChannelItem channel : channels) {
            if (favorites.contains(channel.getStationServiceId())) {
                // If two channels share a station service id, the later one replaces the earlier
                // in the map.
                channelsMap.put(channel.getStationServiceId(), channel);
            }
        }
        // Walking favorites rather than channels is what gives the favorites order; ids with no
        // matching channel are skipped.
        for (String stationServiceId : favorites) {
            IChannelItem channelItem = channelsMap.get(stationServiceId);
            if (channelItem != null) {
                orderedChannelsList.add(channelItem);
            }
        }

        return orderedChannelsList;
    }

    /**
     * Keeps channels whose title contains the filter regardless of case; a null or empty filter
     * keeps all. Both branches build a new list, so callers can change the result without touching
     * the model's list.
     */
    private List<IChannelItem> filterChannelsByTitle(List<IChannelItem> channels) {
        String filter = getCurrentChannelFilter();
        List<IChannelItem> filteredChannels = new ArrayList<>();
        if (StringUtil.isNotEmpty(filter) && filter.length() > 0) {
            for (IChannelItem channelItem : channels) {
                if (StringUtil.containsIgnoreCase(channelItem.getChannelTitle(), filter)) {
                    filteredChannels.add(channelItem);
                }
            }
        } else {
            filteredChannels.addAll(channels);
        }
        return filteredChannels;
    }

    public abstract View getMoreOptionsButton();

    @Override
    public ICall<IChannelsModel> getCall(Context context) {
        // Both branches request the same "Default" channels model, so the context does not change
        // the result.
        return context == null
                ? IViewModelFactory.Impl.get().getChannelsModel("Default")
                : IViewModelFactory.Impl.get().getChannelsModel("Default");
    }

    public int getChannelSelectedPosition() {
        return mChannelSelectedPosition;
    }

    public String getCurrentChannelFilter() {
        return channelFilter;
    }

    public Long getCurrentTime() {
        return currentTime;
    }

    /**
     * Created once on first request. Setting the flag persists it in preferences, updates the
     * field read by getVisibleChannels, then reapplies filters.
     */
    public BaseEpgFragment.IStreamableEditor getStreamableEditor() {
        if (streamableEditor == null) {
            streamableEditor = new BaseEpgFragment.IStreamableEditor() {

                @Override
                public void setStreamableApplied(boolean applied) {
                    PreferenceUtils.setIsStreamableApplied(applied);
                    streamableApplied = applied;
                    applyFilters();
                }
            };
        }
        return streamableEditor;
    }

    public boolean getStreamableState() {
        return streamableApplied;
    }

    /**
     * A channel counts as streamable when the user is entitled to it or it plays through an
     * external app; input order is kept.
     */
    protected List<IChannelItem> getStreamableChannels(Iterable<IChannelItem> channels) {
        List<IChannelItem> updatedChannels = new ArrayList<>();
        for (IChannelItem item : channels) {
            boolean isStreamable = item.isEntitled() || item.isStreamedViaExternalApp();
            if (isStreamable) {
                updatedChannels.add(item);
            }
        }
        return updatedChannels;
    }

    public BaseEpgFragment.ISubscriptionEditor getSubscriptionEditor() {
        if (subscriptionEditor == null) {
            subscriptionEditor = new BaseEpgFragment.ISubscriptionEditor() {
                @Override
                public void setSubscriptionApplied(boolean applied) {
                    // Unlike the streamable flag, this one is stored against the active virtual
                    // profile.
                    ProfileSubscriptionUtils.setSubscriptionApplied(activeVirtualProfileHolder.getValue(), applied);
                    subscriptionApplied = applied;
                    applyFilters();
                }

            };
        }
        return subscriptionEditor;
    }

    public boolean getSubscriptionState() {
        return subscriptionApplied;
    }

    public IChannelsModel getViewModel() {
        return viewModel;
    }

    /**
     * Recomputes hasFavorites from the model. Without favorites subscriptionApplied becomes false;
     * with favorites it keeps its value. The button and sharedProfileSelected are only updated
     * when virtual profiles are available and favorites exist: the button then shows on large
     * screens and otherwise hides while search is expanded.
     */
    public void handleVPMoreOptionsButton(IChannelsModel viewModel) {
        View moreOptionsButtonMenuItem = getMoreOptionsButton();

        List<String> favoriteChannels = viewModel.getFavoriteChannels();
        hasFavorites = favoriteChannels != null && !favoriteChannels.isEmpty();
        if(hasFavorites){
            subscriptionApplied = subscriptionApplied && true;
        }else {
            subscriptionApplied = subscriptionApplied && false;
        }


        if (moreOptionsButtonMenuItem != null && virtualProfilesAvailable) {
            if (hasFavorites) {
                sharedProfileSelected = activeVirtualProfileHolder.getValue().getActiveProfileModel() != null &&
                        activeVirtualProfileHolder.getValue().getActiveProfileModel().isSharedProfile();

                if (isLargeScreen || !isSearchExpanded()) {
                    moreOptionsButtonMenuItem.setVisibility(View.VISIBLE);
                } else {
                    moreOptionsButtonMenuItem.setVisibility(View.GONE);
                }
            }
        }
    }

    public boolean hasFavoriteChannels() {
        return hasFavorites;
    }

    /**
     * Needs onViewCreated to have run, since both views are looked up there.
     */
    @Override
    public void hideEmptyView() {
        mainContent.setVisibility(View.VISIBLE);
        emptyView2.setVisibility(View.GONE);
    }

    public abstract boolean isSearchExpanded();

    public boolean isSharedProfileSelected() {
        return sharedProfileSelected;
    }

    public boolean isVirtualProfilesAvailable() {
        return virtualProfilesAvailable;
    }

    protected void onChannelChanged(int channelSelectedPosition) {
        mChannelSelectedPosition = channelSelectedPosition;
    }

    protected abstract View.OnClickListener createOnNowClickListener();

    /**
     * The new title is read back through getCurrentChannelFilter when applyFilters rebuilds the
     * list.
     */
    public void onChannelFilterChanged(String title) {
        channelFilter = title;
        applyFilters();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the receiver registration made in onViewCreated.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onDvrStateChanged() {
        forceRefresh();
    }

    /**
     * Moves to the picked day: the current server time for today, 19:00 for other days. Then
     * chooses the tooltip: none for today, 2 when the new time is before server time (a past day),
     * 1 for a future day. Finally it caches listings for the picked date.
     */
    @Override
    public void onFilterSelected(Date newDate) {
        long serverTime = IServerTime.Impl.get().getServerTime();
        onUpdateDate(computeInitialTime(newDate.getTime(), serverTime));
        Long currentTime = getCurrentTime();

        if (DateUtil.isToday(currentTime)) {
            updateTooltipVisibility(0);
        } else if (serverTime > currentTime) {
            updateTooltipVisibility(2);
        } else {
            updateTooltipVisibility(1);
        }
        cacheListingsForDate(newDate.getTime());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The recordings permission check matches onResume, so the listener is removed only when
        // it could have been added.
        if (IPermissionManager.Impl.get().hasPermissions("recordings")) {
            IRecordingStateCacheManager.Impl.get().removeRecordindStateChangedListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (IPermissionManager.Impl.get().hasPermissions("recordings")) {
            IRecordingStateCacheManager.Impl.get().addRecordindStateChangedListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        cacheHelper.getValue().preCacheRecordings();
        Window window = getActivity().getWindow();
        // The previous mode is saved so onStop can restore it; ADJUST_RESIZE makes the window
        // resize when the keyboard opens over the guide.
        previousSoftInputMode = window.getAttributes().softInputMode;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        activeVirtualProfileHolder.getValue().subscribe(profileUpdatedListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().getWindow().setSoftInputMode(previousSoftInputMode);
        activeVirtualProfileHolder.getValue().unsubscribe(profileUpdatedListener);
    }

    /**
     * Stores the model and hides the progress view. A position already selected, whether restored
     * from arguments or set earlier, is kept. Otherwise the CHANNEL_ID argument is matched against
     * station ids, and the first match becomes the selection; no match leaves -1.
     */
    @Override
    protected void onSuccess(View fragmentView, IChannelsModel channelsModel) {
        String stationId = null;
        int channelPosition;
        viewModel = channelsModel;
        hideProgressView();
        if(isVirtualProfilesAvailable()){
            handleVPMoreOptionsButton(viewModel);
        }
        if (mChannelSelectedPosition >= 0) {
            return;
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            stationId = arguments.getString("CHANNEL_ID");
        }
        List<IChannelItem> channels = viewModel.getChannels();
        if (stationId == null || channels.isEmpty()) {
            return;
        }

        for (channelPosition = 0; channelPosition < channels.size(); ++channelPosition) {
            if (stationId.equals(channels.get(channelPosition).getStationId())) {
                onChannelChanged(channelPosition);
                return;
            }
        }
    }

    /**
     * The first call only records the day in lastDateCalendar. Later calls compare the day of year
     * of the new time with lastDateCalendar and cache listings when they differ. Only the day of
     * year is compared, so the same calendar day in different years counts as unchanged.
     * lastDateCalendar advances only inside cacheListingsForDate while caching is on.
     */
    public void onUpdateDate(Long currentTime) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.putLong("extra_new_date", currentTime);
        }
        this.currentTime = currentTime;
        if (lastDateCalendar == null) {
            lastDateCalendar = Calendar.getInstance();
            lastDateCalendar.setTimeInMillis(EpgRecyclerFragment.this.currentTime);
        } else {
            newDateCalendar.setTimeInMillis(EpgRecyclerFragment.this.currentTime);
            if (CalendarKt.dayOfTheYear(lastDateCalendar) != CalendarKt.dayOfTheYear(newDateCalendar)) {
                cacheListingsForDate(currentTime);
            }
        }
    }

    @Override
    public void onUpdateDate(Long newDate, int firstVisibleItemPosition) {
        onUpdateDate(newDate);
    }

    @Override
    public void onUpdateDate(Long newDate, int channelSelectedPosition, int firstVisibleItemPosition) {
        // channelSelectedPosition is passed on as the first visible position, which the
        // two-argument overload ignores, so only the date is used.
        onUpdateDate(newDate, channelSelectedPosition);
    }

    /**
     * Restores the time, channel filter and selected position from the arguments, defaulting to
     * server time, an empty filter and -1. The time goes through computeInitialTime, so a saved
     * time from today is replaced by the current server time, and a saved time on another day
     * moves to 19:00 on that day.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        long serverTime = IServerTime.Impl.get().getServerTime();
        HorizonConfig horizonConfig = HorizonConfig.getInstance();

        // Virtual profile features need a logged-in user, the feature enabled and no limited mode.
        virtualProfilesAvailable = horizonConfig.isLoggedIn() && horizonConfig.isVirtualProfilesAvailable() && !horizonConfig.isVPLimitedMode();

        isLargeScreen = horizonConfig.isLarge();

        if (arguments == null) {
            currentTime = computeInitialTime(serverTime, serverTime);
            channelFilter = "";
            mChannelSelectedPosition = -1;
        } else {
            currentTime = computeInitialTime(arguments.getLong("extra_new_date", serverTime), serverTime);
            channelFilter = arguments.getString("extra_channel_filter_title", "");
            mChannelSelectedPosition = arguments.getInt(
                    "extra_channel_selected_position", -1);
        }

        // Both filter flags are loaded before any model arrives, so the first applyFilters already
        // respects the saved choices.
        streamableApplied = PreferenceUtils.isStreamableApplied();
        subscriptionApplied = ProfileSubscriptionUtils.isSubscriptionApplied(activeVirtualProfileHolder.getValue());

        showProgressView();
        emptyView2 = view.findViewById(R.id.watch_tv_empty);
        emptyTitle = view.findViewById(R.id.watch_tv_empty_title);
        emptyBody = view.findViewById(R.id.watch_tv_empty_body);

        // All three actions go to the same receiver, and each one triggers forceRefresh.
        IntentFilter updateRecordingsIntentFilter = new IntentFilter("ACTION_LISTING_UPDATED");
        updateRecordingsIntentFilter.addAction("UPDATE_RECORDINGS");
        updateRecordingsIntentFilter.addAction("ACTION_CHANGED_REMINDER");
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(updateReceiver, updateRecordingsIntentFilter);
        mainContent = view.findViewById(R.id.mainEPGContent);
        topTooltipView = view.findViewById(R.id.top_tooltip_view);
        bottomTooltipView = view.findViewById(R.id.bottom_tooltip_view);
        // Both tooltips share one listener created by the subclass.
        View.OnClickListener onNowClickListener = createOnNowClickListener();
        topTooltipView.setOnClickListener(onNowClickListener);
        bottomTooltipView.setOnClickListener(onNowClickListener);
    }

    /**
     * A null item does nothing, and an empty placeholder item opens only while live. The tracked
     * content title is the channel title for live items; otherwise it is channel, item title and
     * formatted start time joined with "/". Then the title card opens with listing id, station id
     * and start time.
     */
    protected void openTvGuideTitleCard(Activity activity, IEpgModel.IEpgItem item, String channelTitle) {
        if (item == null) {
            return;
        }

        Long startTime = item.getStartTime();
        Long endTime = item.getEndTime();
        String stationId = item.getStationId();

        boolean isEpgItemEmpty = item.isEmpty();
        boolean isLive = TimeRangeCheckerKt.isLive(startTime, endTime);
        if (isEpgItemEmpty && !isLive) {
            return;
        }

        if (isLive) {
            CurrentPage.get().setContentTitle(channelTitle);
        } else {
            FastDateFormat dateFormat = TimeFormatUtils.createBaseDateFormat(activity, activity.getString(
                    R.string.DATEFORMAT_REPORTING));
            CurrentPage.get().setContentTitle(StringUtil.join("/", true, channelTitle, item.getTitle(),
                    dateFormat.format(item.getStartTime())));
        }
        String listingId = item.getIdAsString();
        TitleCardArguments titlecardSource = TitleCardArguments.builder()
                .setListingId(listingId)
                .setStationId(stationId)
                .setStartTime(startTime)
                .build();
        TitleCardActivity.start(activity, titlecardSource);
    }

    /**
     * With a search term, the body is the no-results string formatted with the term, and the term
     * is colored using the first place it appears in that text; the title is cleared. Without a
     * term, the text depends on whether the model has entitled channels, so viewModel must already
     * be set.
     */
    protected void showEmptyView(String searchTerm) {
        Context context = ContextHolder.get();
        Resources resources = context.getResources();
        mainContent.setVisibility(View.GONE);
        emptyView2.setVisibility(View.VISIBLE);
        String title;
        String body;

        if (!StringUtil.isEmpty(searchTerm)) {
            body = resources.getString(R.string.EPG_SEARCH_NO_RESULTS);
            body = String.format(body, searchTerm);
            int startIndexSearchValue = body.indexOf(searchTerm);
            int endIndexSearchValue = startIndexSearchValue + searchTerm.length();
            Spannable wordToSpan = new SpannableString(body);
            wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Moonlight)), startIndexSearchValue, endIndexSearchValue, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title = "";
            this.emptyTitle.setText(title);
            this.emptyBody.setText(wordToSpan);
        } else {
            if (this.viewModel.hasEntitledChannels()) {
                title = "";
                body = resources.getString(R.string.NO_CHANNELS_ACTIVATED);
            } else {
                title = resources.getString(R.string.TITLECARD_NOT_ENTITLED_HEADER);
                body = resources.getString(R.string.TITLECARD_NOT_ENTITLED_BODY);
            }
            this.emptyBody.setText(body);
            this.emptyTitle.setText(title);
        }
    }

    protected abstract void applyFilters();

    /**
     * Without a model both inputs are empty lists. Title filtering runs first, then the streamable
     * filter, then the favorites step. Even when the shared profile makes orderChannelsByFavorites
     * return every channel, the loop after it keeps only favorites, in favorites order. Example:
     * favorites [C, A] and a filter matching A, B and C give C, A.
     */
    final List<IChannelItem> getVisibleChannels() {
        boolean streamableChecked = getStreamableState();
        boolean subscriptionChecked = getSubscriptionState();

        List<IChannelItem> allChannelsList = getViewModel() != null ? getViewModel().getChannels() : new ArrayList<IChannelItem>();
        List<String> favoriteChannelsList = getViewModel() != null ? getViewModel().getFavoriteChannels() : new ArrayList<String>();
        List<IChannelItem> channels;

        channels = filterChannelsByTitle(allChannelsList);

        if (streamableChecked) {
            channels = getStreamableChannels(channels);
        }
        if (subscriptionChecked) {
            channels = orderChannelsByFavorites(channels, favoriteChannelsList);
            Map<String, IChannelItem> channelsMap = new HashMap<>();
            for (IChannelItem channel : channels) {
                channelsMap.put(channel.getStationServiceId(), channel);
            }
            channels.clear();
            for (String stationServiceId : favoriteChannelsList) {
                IChannelItem channelItem = channelsMap.get(stationServiceId);
                if (channelItem != null) {
                    channels.add(channelItem);
                }
            }
        }

        return channels;
    }

    protected void startPlayer(IEpgModel.IEpgItem epgItem) {
        Activity activity = getActivity();

        // Nothing happens once the activity is gone or finishing, or when the item has no station
        // id to play.
        if (activity == null || activity.isFinishing() || epgItem.getStationId() == null) {
            return;
        }

        PlayerNavigator.startPlayback(activity, PlayerParams.builder()
                .setId(epgItem.getStationId())
                .setType(0)
                .setAssetType(HorizonConfig.getInstance().getVideoAssetType())
                .build());
    }

    // 2 shows the bottom tooltip, 1 the top one, anything else hides both.
    final void updateTooltipVisibility(int visibility) {
        if (visibility == 2) {
            bottomTooltipView.setVisibility(View.VISIBLE);
            topTooltipView.setVisibility(View.GONE);
        } else if (visibility == 1) {
            bottomTooltipView.setVisibility(View.GONE);
            topTooltipView.setVisibility(View.VISIBLE);
        } else {
            topTooltipView.setVisibility(View.GONE);
            bottomTooltipView.setVisibility(View.GONE);
        }
    }

    private void cacheListingsForDate(Long dateInUTC) {
        IBulkListingManager bulkListingManager = getBulkListingManager();
        // This runs only while the bulk manager is caching. lastDateCalendar must already be set
        // by onUpdateDate. The inserted value is the start of the day of dateInUTC, read from
        // newDateCalendar after resetToStartOfDay.
        if (bulkListingManager.isCaching()) {
            // Moving lastDateCalendar here makes later onUpdateDate calls compare against this
            // day.
            lastDateCalendar.setTimeInMillis(dateInUTC);
            newDateCalendar.setTimeInMillis(dateInUTC);
            CalendarKt.resetToStartOfDay(newDateCalendar);
            bulkListingManager.insert(newDateCalendar.getTimeInMillis());
        }
    }

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Intents with no action are ignored; only the three registered actions refresh.
            if (intent == null) return;
            String action = intent.getAction();

            if (action == null) {
                return;
            }

            if (action.equals("ACTION_LISTING_UPDATED")
                    || action.equals("UPDATE_RECORDINGS")
                    || action.equals("ACTION_CHANGED_REMINDER")) {
                forceRefresh();
            }
        }
    };

    /**
     * All four conditions must hold; a false subscriptionState stops evaluation before the config
     * is read.
     */
    static boolean isStreamable(IEpgModel.IEpgItem epgItem, IChannelItem channel, boolean subscriptionState) {
        return subscriptionState && HorizonConfig.getInstance().isLoggedIn() && !epgItem.isAdult() && channel.isEntitled();
    }

    private IBulkListingManager getBulkListingManager() {
        return bulkListingManager.getValue();
    }

    /**
     * Switching or deleting the active profile refreshes the guide; other callbacks keep the
     * behavior of EmptyActiveProfileUpdatedListener.
     */
    final class ActiveProfileListener extends EmptyActiveProfileUpdatedListener {

        @Override
        public void onProfileChanged(IVirtualProfilesModel activeProfile) {
            forceRefresh();
        }

        @Override
        public void onActiveProfileDeleted(IVirtualProfilesModel deletedProfile) {
            forceRefresh();
        }
    }

}
