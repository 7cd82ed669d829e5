/*
 * A base adapter for a TV guide grid in which each row is a channel holding its own horizontal
 * list of programmes. bindData gives a ChannelHolder a per-channel EpgRecyclerAdapter and loads
 * that channel's EPG model asynchronously. It then posts the result to the main thread, where the
 * row is filled and scrolled to currentSelectedTime. The first row may also show a coachmark and
 * report the airing-now position to the fragment callback. currentSelectedTime is shared by
 * bindData and smoothScrollToSelectedTime, and both updateCurrentTime and setChannelItems rebind
 * every row through notifyDataSetChanged.
 */
package com.ralrevex.orionandroid.ui.epg.base.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.SmoothToStartLayoutManager;
import com.ralrevex.horizon.ui.base.tooltip.Tooltip;
import com.ralrevex.horizon.ui.coachmark.CoachmarkType;
import com.ralrevex.horizon.ui.coachmark.ICoachmarkManager;
import com.ralrevex.horizon.ui.coachmark.PresentationOptions;
import com.ralrevex.horizon.ui.tiles.cache.MemoryCache;
import com.ralrevex.horizon.ui.views.ProviderLogoView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.bulk.IBulkListingManager;
import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.SettingsUtil;
import com.ralrevex.orionandroid.ui.epg.EpgFragmentRecyclerCallback;
import com.ralrevex.orionandroid.ui.epg.EpgRecyclerCallback;
import com.ralrevex.orionandroid.ui.epg.base.RecyclerViewSwipeManager;
import com.ralrevex.orionandroid.ui.epg.base.listener.IOnEpgItemClickListener;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelItem;
import com.ralrevex.orionandroid.viewmodel.tvguidemodel.EpgModelExecutable;
import com.ralrevex.orionandroid.viewmodel.tvguidemodel.IEpgModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Abstract because onCreateViewHolder and onBindViewHolder are left to subclasses, which supply
 * the holder type T.
 */
public abstract class TvGuideEpgRecyclerViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> implements EpgRecyclerCallback {

    private final EpgFragmentRecyclerCallback epgFragmentCallback;
    private final LayoutInflater layoutInflater;
    /**
     * Koin resolves these lazily, and the Lazy wrappers themselves are handed to every nested
     * EpgRecyclerAdapter built in bindData.
     */
    private final Lazy<IBulkListingManager> bulkListingManager = KoinJavaComponent.inject(IBulkListingManager.class);
    private final Lazy<IListingReplayRule> replayRule = KoinJavaComponent.inject(IListingReplayRule.class);
    private final IOnEpgItemClickListener itemClickListener;
    /**
     * Replaced by a copy in setChannelItems; its order decides which row counts as the first and
     * gets the coachmark and date callback.
     */
    private List<IChannelItem> channelItems;
    /**
     * The time each row scrolls to; it defaults to the server time at construction.
     */
    private long currentSelectedTime;
    private final Context context;
    /**
     * Main-looper handler, so EPG results, whatever thread they arrive on, touch views only on the
     * UI thread.
     */
    private final Handler uiHandler;
    private final MemoryCache memoryCache;

    public TvGuideEpgRecyclerViewAdapter(Context context, EpgFragmentRecyclerCallback epgFragmentCallback, long currentSelectedTime, IOnEpgItemClickListener itemClickListener) {
        // Runs the full constructor first, so the server-time default it sets is then overwritten
        // with the given time.
        this(context, epgFragmentCallback, itemClickListener);
        this.currentSelectedTime = currentSelectedTime;
    }

    public TvGuideEpgRecyclerViewAdapter(Context context, EpgFragmentRecyclerCallback epgFragmentCallback, IOnEpgItemClickListener itemClickListener) {
        this.context = context;
        uiHandler = new Handler(Looper.getMainLooper());
        this.epgFragmentCallback = epgFragmentCallback;
        layoutInflater = LayoutInflater.from(context);
        channelItems = new ArrayList<>();
        currentSelectedTime = IServerTime.Impl.get().getServerTime();
        this.itemClickListener = itemClickListener;
        this.memoryCache = MemoryCache.Impl.get();
    }

    @SuppressWarnings("squid:S1699")
    protected void bindData(ChannelHolder holder, final IChannelItem item) {
        // The out-of-home icon shows only when the channel enables it and SettingsUtil.isDe()
        // holds; layouts without the icon leave the field null, hence the check.
        final boolean outOfHome = item.getOutOfHomeEnabled() && SettingsUtil.isDe();
        if (holder.outOfHomeIcon != null) {
            UiUtil.setVisibility(holder.outOfHomeIcon, outOfHome ? View.VISIBLE : View.GONE);
        }
        EpgRecyclerAdapter adapter = (EpgRecyclerAdapter) holder.programSchedules.getAdapter();
        // A recycled holder keeps its nested adapter when it is rebound to an equal channel; a new
        // channel, or no adapter yet, gets a fresh one.
        if(adapter == null || !adapter.channelItem.equals(item)){
            holder.programSchedules.setAdapter(new EpgRecyclerAdapter(context, bulkListingManager, replayRule ,item, memoryCache, itemClickListener));
        }

        // Captured so the async result can later tell whether the holder still shows this same
        // adapter.
        final EpgRecyclerAdapter firstAdapter = (EpgRecyclerAdapter) holder.programSchedules.getAdapter();
        // Layout manager, swipe handling and the scroll listener are set up once per holder;
        // clearing listeners first keeps a reused list from gaining duplicates.
        if (holder.programSchedules.getLayoutManager() == null) {
            final SmoothToStartLayoutManager manager = new SmoothToStartLayoutManager(context);
            holder.programSchedules.setLayoutManager(manager);

            holder.programSchedules.setHasFixedSize(true);
            RecyclerViewSwipeManager manager1 = new RecyclerViewSwipeManager();
            manager1.attachRecyclerView(holder.programSchedules);
            holder.programSchedules.clearOnScrollListeners();
            holder.programSchedules.addOnScrollListener(firstAdapter.new EpgScrollListener(manager, this));
        }

        final LinearLayoutManager layoutManager = (LinearLayoutManager) holder.programSchedules.getLayoutManager();

        // One call per bind fetches the EPG model for this channel's station id.
        final ICall call = ICallBuilder.Impl.newInstance(new EpgModelExecutable(item.getStationId())).build();
        call.subscribe(new IUpdate<IEpgModel>() {
            @Override
            public void onResult(final IEpgModel epgModel) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the holder was rebound to another channel while loading, its adapter
                        // differs and the stale result is dropped.
                        if (holder.programSchedules.getAdapter() != firstAdapter) {
                            return;
                        }
                        // A null model or one with no items falls to the else branch and shows the
                        // empty view instead.
                        if (epgModel != null && !epgModel.getEpgItems().isEmpty()) {
                            firstAdapter.setItems(epgModel.getEpgItems());
                            holder.programSchedules.setVisibility(View.VISIBLE);
                            holder.emptyView.setVisibility(View.GONE);

                            int firstPosition = firstAdapter.getPositionForTime(currentSelectedTime);

                            // When the programme at the selected time is airing now, the list
                            // starts one item earlier, e.g. position 5 airing now scrolls to 4, so
                            // the preceding programme stays visible.
                            if (firstAdapter.isPositionAiringNow(firstPosition)) {
                                firstPosition = firstPosition - 1;
                            }

                            // Jumps only while the list is idle, so a drag or fling the user
                            // started is not cut short.
                            if (holder.programSchedules.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                                layoutManager.scrollToPositionWithOffset(firstPosition, 0);
                            }

                            // Only the row whose channel sits at index 0 of channelItems (by
                            // equals) runs this; a channel not in the list gives -1 and is
                            // skipped.
                            if (channelItems.indexOf(item) == 0) {
                                if (HorizonConfig.getInstance().isReplayEnabled() && holder.programSchedules.getAdapter().getItemCount() > 0) {
                                    PresentationOptions presentationOptions = new PresentationOptions(Tooltip.Gravity.TOP);
                                    ICoachmarkManager.Impl.get().show(holder.programSchedules, CoachmarkType.TV_GUIDE_REPLAY_ICON_LIST, "main_app", presentationOptions);
                                }
                                // Visible positions are only valid after layout, so the check
                                // waits for the next pre-draw and removes its listener to run just
                                // once.
                                holder.programSchedules.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        holder.programSchedules.getViewTreeObserver().removeOnPreDrawListener(this);
                                        LinearLayoutManager finalLayoutManager = (LinearLayoutManager) holder.programSchedules.getLayoutManager();
                                        int start = finalLayoutManager.findFirstVisibleItemPosition();
                                        int end = finalLayoutManager.findLastVisibleItemPosition();
                                        // Reported only when both the first and last visible
                                        // positions are 0 or above. An unlaid-out list returns -1
                                        // (RecyclerView.NO_POSITION).
                                        if (start >= 0 && end >= 0) {
                                            EpgRecyclerAdapter adapter = (EpgRecyclerAdapter) holder.programSchedules.getAdapter();
                                            // The date callback gets the selected time plus the
                                            // adapter's airing-now position within the visible
                                            // range.
                                            epgFragmentCallback.onUpdateDate(currentSelectedTime, adapter.getEpgNowPosition(start, end));
                                        }
                                        // Returning true lets the pending draw go ahead.
                                        return true;
                                    }
                                });
                            }
                        } else {
                            holder.programSchedules.setVisibility(View.GONE);
                            holder.emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Unsubscribes after the first result so this listener handles one update; the
                // posted runnable still runs later on the UI thread.
                call.unsubscribe(this);
            }

            @Override
            public void onError(Throwable e) {
                // On error the listener is removed and the row keeps whatever visibility it
                // already had.
                call.unsubscribe(this);
            }
        });
        // The listener is registered before the call is queued, so the result has a receiver.
        call.enqueue();
    }

    public IChannelItem getChannel(int index) {
        // Returns null for an empty list or an out-of-range index, e.g. index 3 on a 3-item list.
        return channelItems != null && !channelItems.isEmpty() && index >= 0 && index < channelItems.size() ? channelItems.get(index) : null;
    }

    @NonNull
    public List<IChannelItem> getChannelItems() {
        // Returns the adapter's own list, not a copy, so changes made through it bypass
        // notifyDataSetChanged.
        return channelItems;
    }

    protected Context getContext() {
        return context;
    }

    protected long getCurrentSelectedTime() {
        return currentSelectedTime;
    }

    protected EpgFragmentRecyclerCallback getEpgFragmentCallback() {
        return epgFragmentCallback;
    }

    @Override
    public long getItemId(int position) {
        // Uses the channel's database id; an out-of-range position throws from List.get.
        return channelItems.get(position).getChannelDbId();
    }

    protected LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    /**
     * Required by EpgRecyclerCallback; this base class takes no action on nested scrolls.
     */
    @Override
    public void onEpgScrolled() {
        // Do nothing
    }

    public void setChannelItems(@NonNull List<IChannelItem> channelItems) {
        // Copying keeps later edits to the caller's list from changing the adapter, and a full
        // refresh rebinds every row.
        this.channelItems = new ArrayList<>(channelItems);
        this.notifyDataSetChanged();
    }

    protected void setCurrentSelectedTime(long currentSelectedTime) {
        this.currentSelectedTime = currentSelectedTime;
    }

    /**
     * Expects the view's adapter to be an EpgRecyclerAdapter and does nothing when it has no
     * items.
     */
    protected void smoothScrollToSelectedTime(RecyclerView view) {
        EpgRecyclerAdapter epgRecyclerAdapter = (EpgRecyclerAdapter) view.getAdapter();
        if (epgRecyclerAdapter.getItems().isEmpty()) {
            return;
        }
        int firstPosition = epgRecyclerAdapter.getPositionForTime(currentSelectedTime);
        // Steps back one item only from a position above 0, e.g. 0 airing now stays 0 and 5
        // becomes 4, which keeps the target from going negative.
        if (epgRecyclerAdapter.isPositionAiringNow(firstPosition) && firstPosition > 0) {
            firstPosition--;
        }
        view.smoothScrollToPosition(firstPosition);
    }

    @SuppressWarnings("SameParameterValue")
    public void updateCurrentTime(final Long time) {
        currentSelectedTime = time;
        // The full refresh reruns bindData for each row, which reloads the EPG and scrolls to the
        // new time.
        this.notifyDataSetChanged();
    }

    /**
     * Holds the views of one channel row, looked up once at construction.
     */
    public static class ChannelHolder extends RecyclerView.ViewHolder {
        View itemView;
        /**
         * Null in layouts that lack the out-of-home icon.
         */
        AppCompatImageView outOfHomeIcon;
        RecyclerView programSchedules;
        View emptyView;
        ProviderLogoView providerLogoView;

        ChannelHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            outOfHomeIcon = itemView.findViewById(R.id.image_view_station_out_of_home_icon);
            programSchedules = itemView.findViewById(R.id.program_schedules);
            emptyView = itemView.findViewById(R.id.empty_view);
            providerLogoView = itemView.findViewById(R.id.epgTabletProviderLogoView);
        }

        /**
         * Exposes the nested programme list, the same view bindData configures.
         */
        public RecyclerView getRecyclerView() {
            return programSchedules;
        }
    }

}
