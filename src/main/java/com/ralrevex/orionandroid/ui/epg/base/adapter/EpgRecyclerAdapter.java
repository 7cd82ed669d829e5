package com.ralrevex.orionandroid.ui.epg.base.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.LiveAssetProgressBar;
import com.ralrevex.horizon.ui.UpdatableLiveImageView;
import com.ralrevex.horizon.ui.tiles.cache.MemoryCache;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.bulk.IBulkListingManager;
import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.cq.Mappings;
import com.ralrevex.orionandroid.model.date.DateHelper;
import com.ralrevex.orionandroid.network.util.DateUtil;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;
import com.ralrevex.orionandroid.ui.base.utils.LocalRecordingIconDrawableProvider;
import com.ralrevex.orionandroid.ui.base.utils.NdvrRecordingIconDrawableProvider;
import com.ralrevex.orionandroid.ui.epg.EpgRecyclerCallback;
import com.ralrevex.orionandroid.ui.epg.base.listener.IOnEpgItemClickListener;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelItem;
import com.ralrevex.orionandroid.viewmodel.tvguidemodel.IEpgModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Lazy;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Lists one channel's programs. Adapter positions mix listing rows with date separator rows and
 * end with one footer row. An adapter position therefore differs from an index into items by the
 * number of separators at or before it. getItem and getDateSeparatorCountBefore do that mapping.
 */
public class EpgRecyclerAdapter extends RecyclerView.Adapter {
    private final static int EPG_NOW = 1;
    private final static int EPG_PAST = 2;
    private final static int EPG_NEXT = 4;
    private final static int EPG_SEPARATOR = 5;
    private final Handler handler;
    private final View.OnClickListener clickListener;
    final IChannelItem channelItem;
    private final boolean streamedViaExternalApp;
    private final boolean entitled;
    private final Lazy<IBulkListingManager> bulkListingManager;
    private final Lazy<IListingReplayRule> replayRule;
    private final MemoryCache memoryCache;
    private final FastDateFormat dateFormat;
    private final LayoutInflater inflater;
    private final IOnEpgItemClickListener itemClickListener;
    private final Context context;
    /**
     * Rebinds the whole list. It is posted for when the airing program ends, so that row switches
     * from the current-program layout to a plain listing.
     */
    final Runnable refreshRunnable = new Runnable() {
        @Override
        public final void run() {
            notifyDataSetChanged();
        }
    };
    private String selectedItemId;
    private String adultText;
    private String loadingText;
    private String noDataText;
    private List<IEpgModel.IEpgItem> items;
    private SparseArrayCompat<String> dateSeparators;
    /**
     * Last server time read by getItemViewType or isAiringNow. setReplayIcons and the plain
     * listing bind use this cached value instead of reading the server clock again.
     */
    private long serverTime;

    EpgRecyclerAdapter(Context context,
                       Lazy<IBulkListingManager> bulkListingManager,
                       Lazy<IListingReplayRule> replayRule,
                       IChannelItem channelItem,
                       MemoryCache memoryCache,
                       IOnEpgItemClickListener itemClickListener) {
        this.context = context;
        HorizonConfig config = HorizonConfig.getInstance();
        this.inflater = LayoutInflater.from(this.context);
        this.dateFormat = TimeFormatUtils.getBaseFullDayAndMonthFormat();
        this.channelItem = channelItem;
        this.entitled = this.channelItem.isEntitled();

        this.handler = new Handler(Looper.getMainLooper());
        this.memoryCache = memoryCache;
        Mappings mappings = config.getMappings();
        // True only when app mappings exist and are non-empty, and the channel names an external
        // app and its stream URLs. When true, the play label is hidden, the live image shows only
        // the logo, and clicks never report the item as playable live.
        this.streamedViaExternalApp = mappings != null
                && mappings.getAppMap() != null
                && !mappings.getAppMap().isEmpty()
                && this.channelItem.isStreamedViaExternalApp()
                && !StringUtil.isEmpty(this.channelItem.getExternalAppName())
                && !StringUtil.isEmpty(this.channelItem.getExternalAppStreamUrls());

        this.itemClickListener = itemClickListener;
        this.clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Rect rect = new Rect();
                v.getHitRect(rect);
                // The tag is an index into items, not an adapter position, so no separator
                // adjustment is needed here.
                int position = (int) v.getTag();
                IEpgModel.IEpgItem item = items.get(position);
                selectedItemId = item.getIdAsString();
                // The last argument tells the listener whether the item can be played live: it
                // must be airing now and not handed to an external app. The hit rect is in the
                // parent's coordinates.
                itemClickListener.epgItemClick((RecyclerView) v.getParent(), rect, item, channelItem, isAiringNow(item) && !streamedViaExternalApp);
                // Full refresh so the previously selected row loses its selected background.
                notifyDataSetChanged();
            }
        };

        Resources resources = context.getResources();
        this.adultText = resources.getString(R.string.TV_GUIDE_ADULT);
        this.loadingText = resources.getString(R.string.TV_GUIDE_LOADING_PROGRAMS);
        this.noDataText = resources.getString(R.string.TV_GUIDE_NO_DATA_TIMEFRAME);
        this.items = new ArrayList<>();
        this.dateSeparators = new SparseArrayCompat<>();
        this.bulkListingManager = bulkListingManager;
        this.replayRule = replayRule;
    }

    /**
     * clickListener reads this tag back as an int index into items.
     */
    private void setClickListenerWithTag(View v, int position) {
        v.setOnClickListener(clickListener);
        v.setTag(position);
    }

    private static void setRecordingIcon(ImageView tvRecordingIcon, String status) {
        if(tvRecordingIcon == null){
            return;
        }
        Drawable statusRecordingIcon;
        // With the "recordings" permission, network recording icons are used, otherwise local
        // ones. A status with no drawable hides the badge.
        if (IPermissionManager.Impl.get().hasPermissions("recordings")){
            statusRecordingIcon = NdvrRecordingIconDrawableProvider.get().getStatus(status);
        } else {
            statusRecordingIcon = LocalRecordingIconDrawableProvider.get().getFromStatus(status);
        }
        if (statusRecordingIcon == null) {
            UiUtil.setVisibility(tvRecordingIcon, View.GONE);
        } else {
            tvRecordingIcon.setImageDrawable(statusRecordingIcon);
            UiUtil.setVisibility(tvRecordingIcon, View.VISIBLE);
        }
    }

    private void bindTitle(ListingHolder holder, IEpgModel.IEpgItem item) {
        // Precedence: the adult text hides any title. Next comes the loading text for loading
        // items, which also starts caching when none runs. Then the real title, and the no-data
        // text for empty items or blank titles.
        String programTitle = item.getTitle();
        if (item.isAdult()) {
            holder.titleText.setText(adultText);
        } else if (item.isLoading()) {
            holder.titleText.setText(loadingText);
            startCaching(item.getStartTime());
        } else if (!item.isEmpty() && !StringUtil.isEmpty(programTitle)) {
            holder.titleText.setText(programTitle);
        } else {
            holder.titleText.setText(noDataText);
        }
    }

    private static void setAdultBadgeVisibility(IEpgModel.IEpgItem item, View adultBadge) {
        UiUtil.setVisibility(adultBadge, item.isAdult() ? View.VISIBLE : View.GONE);
    }

    private void setReplayIcons(IEpgModel.IEpgItem item, View replayBadge, View futureReplayBadge) {
        boolean isRecorded = shouldShowReplayIcon(item);
        // Uses the cached serverTime, so the split between replay and future replay badges is only
        // as fresh as the last getItemViewType or isAiringNow call.
        boolean isFuture = serverTime < item.getStartTime();
        UiUtil.setVisibility(replayBadge, isRecorded && !isFuture ? View.VISIBLE : View.GONE);
        UiUtil.setVisibility(futureReplayBadge, isRecorded && isFuture ? View.VISIBLE : View.GONE);
    }

    /**
     * Keys are adapter positions. Take items on day A at indices 0-2 and day B at 3-4: the keys
     * are 0 and 4. Rows 1-3 hold items 0-2, rows 5-6 hold items 3-4, and row 7 is the footer.
     */
    private void updateDateSeparators(@NonNull List<IEpgModel.IEpgItem> nextItems) {
        this.dateSeparators = new SparseArrayCompat<>();
        if (nextItems.isEmpty()) {
            return;
        }
        long startTime = nextItems.get(0).getStartTime();
        // The first item always gets a separator at position 0, so a non-empty list always begins
        // with a separator row.
        dateSeparators.append(0, formatDate(startTime));

        Calendar calendar = DateUtil.getCalendar();
        calendar.setTimeInMillis(startTime);
        int dayOfYear;
        for (int i = 1; i < nextItems.size(); i++) {
            dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            startTime = nextItems.get(i).getStartTime();
            calendar.setTimeInMillis(startTime);
            // A separator is added only when the day of year differs from that of the previous
            // item.
            if (calendar.get(Calendar.DAY_OF_YEAR) != dayOfYear) {
                // Every earlier key is below i + size, so the count equals the current size. The
                // key becomes i plus the number of separators already placed before this item.
                dateSeparators.append(getDateSeparatorCountBefore(i + dateSeparators.size()) + i,
                        formatDate(startTime));
            }
        }
    }

    private boolean isCaching2() {
        return bulkListingManager.getValue().isCaching();
    }

    private boolean isAiringNow(final IEpgModel.IEpgItem epgItem) {
        // Also refreshes the cached serverTime. Both bounds are exclusive: a program is not airing
        // at its exact start or end millisecond.
        serverTime = IServerTime.Impl.get().getServerTime();
        return epgItem.getStartTime() < serverTime && epgItem.getEndTime() > serverTime;
    }

    /**
     * Counts separators whose key is at or below index, an adapter position. Scanning from the end
     * works because SparseArrayCompat keeps keys sorted ascending. Returns 0 when there are none
     * or all lie beyond index.
     */
    private int getDateSeparatorCountBefore(int index) {
        for (int i = dateSeparators.size() - 1; i >= 0; i--) {
            if (dateSeparators.keyAt(i) <= index) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Prefers DateHelper's common date text. Falls back to the full day-and-month format when that
     * text is empty.
     */
    private String formatDate(long date) {
        String commonDate = DateHelper.getCommonDate(context, date);
        return StringUtil.isEmpty(commonDate) ? this.dateFormat.format(date) : commonDate;
    }

    private boolean shouldShowReplayIcon(IEpgModel.IEpgItem item) {
        return replayRule.getValue().displayReplayIcon(StringUtil.isNotEmpty(item.getRecordingStatus()),
                channelItem.getReplayTvEnabled(),
                item.isRepeatable(),
                item.getStartTime(),
                item.getEndTime(),
                channelItem.getReplayTvAvailability(),
                channelItem.getStartOverAvailability(),
                channelItem.getReplayTvVosdalAvailability());
    }

    private void startCaching(long time) {
        if (!isCaching2()) {
            bulkListingManager.getValue().insert(time);
        }
    }

    /**
     * Get position of program containing given time
     *
     * @return program position
     */
    final int getPositionForTime(long time) {
        // The first item starting after time follows the one containing it. In the layout above
        // (separators at 0 and 4), a time inside item 3 stops at i = 4. The inner count is 2, the
        // outer count at 6 is also 2, and the result is 4 + 1 = 5, the adapter position of item 3.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getStartTime() > time) {
                int positionMod = getDateSeparatorCountBefore(getDateSeparatorCountBefore(i) + i);
                return i + (positionMod > 0 ? positionMod - 1 : 0);
            }
        }
        // When no item starts after time, the footer position is returned.
        return getItemCount() - 1;
    }

    final boolean isPositionAiringNow(int position) {
        return (position > 0 || position <= getItemCount()) && isAiringNow(getItem(position));
    }

    /**
     * Returns 1 when the first visible item starts after now and EPG_PAST when the last visible
     * item ended before now. Returns 0 when now lies within the visible range or the positions are
     * out of range. Position 0 is rejected; whenever there are items, it is the first separator.
     */
    public int getEpgNowPosition(int firstVisiblePosition, int lastVisiblePosition) {
        long currentTime = IServerTime.Impl.get().getServerTime();
        if(firstVisiblePosition <= 0
                || firstVisiblePosition > getItemCount()
                || lastVisiblePosition <= 0
                || lastVisiblePosition > getItemCount()){
            return 0;
        }
        if (getItem(firstVisiblePosition).getStartTime() > currentTime){
            return 1;
        } else if (getItem(lastVisiblePosition).getEndTime() < currentTime){
            return EPG_PAST;
        } else {
            return 0;
        }
    }

    public IEpgModel.IEpgItem getItem(int position) {
        // Out-of-range positions, such as the footer, are clamped to the first or last item.
        position -= getDateSeparatorCountBefore(position);
        if (position >= items.size()) {
            return this.items.get(this.items.size() - 1);
        } else if (position < 0) {
            return this.items.get(0);
        } else {
            return this.items.get(position);
        }
    }

    @Override
    public int getItemCount() {
        // one extra item at the end for the footer
        return this.items.size() + dateSeparators.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return this.items.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first because the footer is neither an item nor a separator.
        if (position == getItemCount() - 1) {
            return EPG_NEXT;
        }
        if (dateSeparators.indexOfKey(position) >= 0) {
            return EPG_SEPARATOR;
        }
        IEpgModel.IEpgItem item = getItem(position);
        serverTime = IServerTime.Impl.get().getServerTime();
        // Programs not airing now, past or future, share EPG_PAST and the plain listing layout.
        // Also stores serverTime for the bind that follows.
        return (item.getStartTime() < serverTime && item.getEndTime() > serverTime) ? EPG_NOW : EPG_PAST;
    }

    @NonNull
    public List<IEpgModel.IEpgItem> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CurrentListingHolder) {
            CurrentListingHolder currentListingHolder = (CurrentListingHolder) holder;
            IEpgModel.IEpgItem item = getItem(position);
            // items.indexOf gives the index into items that clickListener expects.
            setClickListenerWithTag(currentListingHolder.rootView, items.indexOf(item));
            double progressPercent = 0;
            boolean isTitleInvalid = item.isEmpty();
            final Long startTime = item.getStartTime();
            final Long endTime = item.getEndTime();
            final String recordingStatus = item.getRecordingStatus();
            if (currentListingHolder.attachListener != null) {
                currentListingHolder.rootView.removeOnAttachStateChangeListener(currentListingHolder.attachListener);
            }
            if (!isTitleInvalid) {
                double programDuration = endTime - startTime;
                Calendar calendarNow = DateUtil.getCalendar();
                calendarNow.setTimeInMillis(IServerTime.Impl.get().getServerTime());
                double timeWatched = calendarNow.getTimeInMillis() - startTime;
                // Example: start 10:00, end 11:00 and server time 10:15 give 25. Progress stays 0
                // for empty items, which also get no refresh scheduled.
                progressPercent = timeWatched / programDuration * 100;

                // Delay until the program ends. When it fires, refreshRunnable rebinds everything
                // so this row changes view type.
                final long refreshDelay = endTime - IServerTime.Impl.get().getServerTime();
                currentListingHolder.attachListener = new View.OnAttachStateChangeListener() {
                    @Override
                    public final void onViewAttachedToWindow(View v) {
                        // The refresh is posted only while the row is attached and removed on
                        // detach.
                        handler.postDelayed(refreshRunnable, refreshDelay);
                    }

                    @Override
                    public final void onViewDetachedFromWindow(View v) {
                        handler.removeCallbacks(refreshRunnable);
                    }
                };
                currentListingHolder.rootView.addOnAttachStateChangeListener(currentListingHolder.attachListener);
            }
            currentListingHolder.liveProgressBar.setProgressInterval(startTime, endTime);
            bindTitle(currentListingHolder, item);
            currentListingHolder.timeText.setText(item.getStartTimeAsString());
            currentListingHolder.liveProgressBar.setProgress((int) progressPercent);
            setAdultBadgeVisibility(item, currentListingHolder.adultBadge2);
            setRecordingIcon(currentListingHolder.recordingBadge, recordingStatus);
            setReplayIcons(item, currentListingHolder.replayBadge, currentListingHolder.futureReplayBadge);
            currentListingHolder.liveImage.setMemoryCache(memoryCache);
            // The play label needs entitlement, no external app, a logged-in user and a non-adult
            // item.
            final boolean isEntitleAndGlobalLogin = this.entitled && !streamedViaExternalApp && HorizonConfig.getInstance().isLoggedIn();
            final boolean isAdult = item.isAdult();
            if (streamedViaExternalApp) {
                UiUtil.setVisibility(currentListingHolder.externalAppLogo, View.VISIBLE);
                currentListingHolder.liveImage.setImageStreamUrl(null, channelItem.getHomeChannelLogo());
            } else if (isAdult) {
                UiUtil.setVisibility(currentListingHolder.externalAppLogo, View.GONE);
                // Adult items never get the channel stream image, only the logo.
                currentListingHolder.liveImage.setImageStreamUrl("", channelItem.getHomeChannelLogo());
            } else {
                UiUtil.setVisibility(currentListingHolder.externalAppLogo, View.GONE);
                currentListingHolder.liveImage.setImageStreamUrl(this.channelItem.getStreamImage(), channelItem.getHomeChannelLogo());
            }
            if (isEntitleAndGlobalLogin && !isAdult) {
                UiUtil.setVisibility(currentListingHolder.playLabel, View.VISIBLE);
            } else {
                UiUtil.setVisibility(currentListingHolder.playLabel, View.GONE);
            }
        } else if (holder instanceof ListingHolder) {
            ListingHolder typeProgramHolder = (ListingHolder) holder;
            IEpgModel.IEpgItem item = getItem(position);
            setClickListenerWithTag(typeProgramHolder.rootView, items.indexOf(item));
            bindTitle(typeProgramHolder, item);
            String time = item.getStartTimeAsString();
            if (item.isLoading()) {
                // Loading rows show no start time.
                time = "";
            }
            typeProgramHolder.timeText.setText(time);
            setAdultBadgeVisibility(item, typeProgramHolder.adultBadge);
            setRecordingIcon(typeProgramHolder.recordingBadge, item.getRecordingStatus());
            View root = typeProgramHolder.rootView;
            String selectedItemId = item.getIdAsString();
            boolean isPast = item.getStartTime() < serverTime;
            // Ids are compared as strings; an empty id is never treated as selected.
            boolean isSelected = !StringUtil.isEmpty(selectedItemId) && selectedItemId.equals(this.selectedItemId);
            // The selected background wins over past, and past wins over the future default.
            int bgResId = R.drawable.bg_listing_item_future;
            if (isSelected) {
                bgResId = R.drawable.bg_epg_listing_item_selected;
            } else if (isPast) {
                bgResId = R.drawable.bg_listing_item_last;
            }
            root.setBackgroundResource(bgResId);
            setReplayIcons(item, typeProgramHolder.replayBadge, typeProgramHolder.futureReplayBadge);
        } else if (holder instanceof DateSeparatorHolder) {
            ((DateSeparatorHolder) holder).titleText.setText(dateSeparators.get(position));
        } else if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) holder;
            // The footer spinner shows while the bulk listing manager is caching.
            if (isCaching2()) {
                UiUtil.setVisibility(footerHolder.footerProgress, View.VISIBLE);
            } else {
                UiUtil.setVisibility(footerHolder.footerProgress, View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeId) {
        // EPG_NEXT and any other unmatched type get the footer.
        if (typeId == EPG_PAST) {
            View listingItem = this.inflater.inflate(R.layout.listing_item, parent, false);
            return new ListingHolder(listingItem);
        } else if (typeId == EPG_SEPARATOR) {
            View separatorItem = this.inflater.inflate(R.layout.listing_item_date_separator, parent, false);
            return new DateSeparatorHolder(separatorItem);
        } else if (typeId == EPG_NOW) {
            View currentItem = this.inflater.inflate(R.layout.listing_item_current, parent, false);
            return new CurrentListingHolder(currentItem);
        } else {
            View footer = this.inflater.inflate(R.layout.view_progress, parent, false);
            return new FooterHolder(footer);
        }

    }

    public void setItems(List<IEpgModel.IEpgItem> items) {
        // The copy keeps later changes to the caller's list from shifting positions without
        // updated separators.
        this.items = new ArrayList<>(items);
        updateDateSeparators(items);
        notifyDataSetChanged();
    }

    final class DateSeparatorHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        DateSeparatorHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.new_day_separator_text);
        }
    }

    class ListingHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        TextView titleText;
        ImageView adultBadge;
        ImageView replayBadge;
        ImageView futureReplayBadge;
        ImageView recordingBadge;
        ImageView reminderBadge;
        View rootView;

        ListingHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.timeText = itemView.findViewById(R.id.listing_time);
            this.titleText = itemView.findViewById(R.id.listing_title);
            this.adultBadge = itemView.findViewById(R.id.listing_adult_badge);
            this.replayBadge = itemView.findViewById(R.id.listing_replay_badge);
            this.futureReplayBadge = itemView.findViewById(R.id.listing_future_replay_badge);
            this.recordingBadge = itemView.findViewById(R.id.listing_recording_badge);
            this.reminderBadge = itemView.findViewById(R.id.listing_reminder_badge);
        }
    }

    final class CurrentListingHolder extends ListingHolder {
        View liveButton;
        UpdatableLiveImageView liveImage;
        View playLabel;
        View externalAppLogo;
        ImageView adultBadge2;
        LiveAssetProgressBar liveProgressBar;
        View.OnAttachStateChangeListener attachListener;

        CurrentListingHolder(View itemView) {
            super(itemView);
            this.adultBadge2 = itemView.findViewById(R.id.listing_adult_badge);
            this.liveButton = itemView.findViewById(R.id.listing_live_btn);
            this.liveProgressBar = itemView.findViewById(R.id.listing_live_progress_bar);
            this.liveImage = (UpdatableLiveImageView) itemView.findViewById(R.id.live_image);
            this.playLabel = itemView.findViewById(R.id.play_label);
            this.externalAppLogo = itemView.findViewById(R.id.streamed_via_external_app_logo);
        }
    }

    final class EpgScrollListener extends RecyclerView.OnScrollListener {
        private final LinearLayoutManager layoutManager;
        private final EpgRecyclerCallback callback;
        private boolean isScrolling;

        EpgScrollListener(LinearLayoutManager layoutManager, EpgRecyclerCallback callback) {
            this.layoutManager = layoutManager;
            this.callback = callback;
        }

        @Override
        public final void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Acts only on idle after a user drag. Programmatic scrolls never set isScrolling, so
            // the snap below does not trigger this again.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (isScrolling) {
                    callback.onEpgScrolled();
                    // Scrolls back to the first, possibly partly visible, row.
                    recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition());
                    // Positions are captured before the snap moves them and used after the delay.
                    final int firstVisible = layoutManager.findFirstVisibleItemPosition();
                    final int lastVisible = layoutManager.findLastVisibleItemPosition();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // Skipped when nothing is visible or the layout is being computed.
                            if (firstVisible >= 0 && lastVisible > 0 && !recyclerView.isComputingLayout()) {
                                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                                if (adapter instanceof EpgRecyclerAdapter) {
                                    EpgRecyclerAdapter adapter1 = (EpgRecyclerAdapter) adapter;
                                    IChannelItem channel = adapter1.channelItem;
                                    // Position 0 is the first date separator; position 1 maps to
                                    // the same first item.
                                    long itemStartTime = adapter1.getItem(firstVisible == 0 ? 1 : firstVisible).getStartTime();
                                    callback.onUpdateDate(itemStartTime, channel,
                                            getEpgNowPosition(firstVisible, lastVisible));
                                }
                            }
                        }
                    }, 100);
                }
                isScrolling = false;
            }
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isScrolling = true;
            }
        }


    }

    final class FooterHolder extends RecyclerView.ViewHolder {
        View footerProgress;

        FooterHolder(View itemView) {
            super(itemView);
            footerProgress = itemView.findViewById(R.id.footer_progress);
        }

    }

}
