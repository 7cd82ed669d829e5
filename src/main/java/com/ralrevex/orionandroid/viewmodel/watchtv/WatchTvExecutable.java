/*
 * Builds the watch TV model from a channels call and caches it until the earliest current listing
 * ends. While it has subscribers, it keeps one content observer on the live-changed URI and one
 * timed update at that end time, both on a main-looper handler. The observer drops the cache and
 * triggers an update. update runs execute on the serial AsyncTask executor and pushes the result
 * or error to subscribers.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.cq.Mappings;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvItemsModel;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel;
import com.ralrevex.orionandroid.syncmodel.ISyncModel;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.channel.ChannelsModelWrapperWithFilter;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelItem;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelsModel;
import com.ralrevex.orionandroid.xcore.processor.ListingEpgProcessor;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class WatchTvExecutable extends BaseExecutable<IWatchTvModel> {
    private final ICall<IChannelsModel> channelsCall;
    private final IViewModelFactory.IVirtualProfilesModelFactory virtualProfilesModelFactory;
    private final ISyncModel syncModel;
    private final String order;
    private final Lazy<IActiveVirtualProfileHolder> activeProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);
    /**
     * True only when the config has a non-empty app map; it is read once in the constructor and
     * used by the channel filter.
     */
    private final boolean hasAppMappings;
    /**
     * The set is synchronized, but iteration and the add-then-register step also lock on it
     * explicitly.
     */
    private final Set<ContentObserver> contentObservers = Collections.synchronizedSet(new HashSet<ContentObserver>());
    private Handler handler;
    /**
     * Cached model that execute reuses until its earliest end time passes, the order changes, or
     * live data changes.
     */
    private WatchTvModelImpl lastResult;
    private IChannelsModel channelsModel;

    private Runnable onUpdateFinished;

    private boolean canceled;

    public WatchTvExecutable(ISyncModel syncModel, String order, ICall<IChannelsModel> channelsCall) {
        this.syncModel = syncModel;
        this.order = order;
        this.channelsCall = channelsCall;

        final Mappings mappings = HorizonConfig.getInstance().getMappings();
        this.hasAppMappings = mappings != null && mappings.getAppMap() != null && !mappings.getAppMap().isEmpty();
        virtualProfilesModelFactory = IViewModelFactory.IVirtualProfilesModelFactory.Impl.get();
    }

    /**
     * Removes every pending handler callback, including a scheduled refresh, unregisters and
     * forgets all observers, and drops the handler.
     */
    private void clearObservers() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        synchronized (contentObservers) {
            if (!contentObservers.isEmpty()) {
                for (ContentObserver observer : contentObservers) {
                    ContextHolder.get().getContentResolver().unregisterContentObserver(observer);
                }
                contentObservers.clear();
            }
        }
        handler = null;
    }

    private void scheduleRefresh(IServerTime serverTime, WatchTvModelImpl result) {
        //Clean observers
        synchronized (this) {
            // Clearing first leaves at most one observer and one timed update active.
            clearObservers();
            Handler handler = this.handler;
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
                this.handler = handler;
            }
            ContentResolver contentResolver = ContextHolder.get().getContentResolver();
            ContentObserver observer = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    // Dropping the cache forces the next execute to rebuild from the channels
                    // call.
                    lastResult = null;
                    update();
                }
            };

            // Added and registered under one lock, so clearObservers never runs between the two.
            synchronized (contentObservers) {
                contentObservers.add(observer);
                contentResolver.registerContentObserver(ListingEpgProcessor.LIVE_CHANGED_URI, true, observer);
            }

            // Long.MAX_VALUE means there is no end time to wait for. Otherwise the update fires
            // after the remaining time, or after 1 ms if that time has passed; an end 5000 ms
            // after server time posts at uptime + 5000.
            if (result.earliestTime != Long.MAX_VALUE) {
                long interval = result.earliestTime - serverTime.getServerTime();
                handler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        update();
                    }
                }, SystemClock.uptimeMillis() + (interval < 0 ? 1 : interval));
            }
        }
    }

    /**
     * Sets the flag read by isCanceled and stops all observers and timed updates; subscribers are
     * left in place.
     */
    public void cancel() {
        canceled = true;
        clearObservers();
    }

    @Override
    public synchronized IWatchTvModel execute() throws Exception {
        // This runs before the cache check, so even a cached result waits for it.
        syncModel.waitWhileChannelsUpdateLocked();
        IServerTime serverTime = IServerTime.Impl.get();
        // The cache is reused only while its earliest end time is still ahead of server time and
        // the channels model's order matches this order; in that case only the favourites and the
        // entitled flag are refreshed.
        if (lastResult != null && lastResult.earliestTime - serverTime.getServerTime() > 0 && StringUtil.isEquals(channelsModel.getOrder(), order)) {
            if (!getSubscribers().isEmpty()) {
                scheduleRefresh(serverTime, lastResult);
            }
            final HorizonConfig instance = HorizonConfig.getInstance();
            List<String> favoriteChannels = instance.isVirtualProfilesAvailable() && !instance.isVPLimitedMode()
                    ? virtualProfilesModelFactory.getFavoriteChannels(activeProfileHolder.getValue().getActiveProfileId()).execute()
                    : Collections.emptyList();
            lastResult.entitledChannels = channelsModel.hasEntitledChannels();
            lastResult.setFavoriteChannels(favoriteChannels);
            return lastResult;
        }
        channelsModel = getChannelsModel();
        WatchTvModelImpl result = new WatchTvModelImpl();
        List<IChannelItem> channelItems = channelsModel.getChannels();
        // There are three cases: no channels while logged in records the visibility flags; no
        // channels while logged out records only the out-of-home flag; otherwise the items and
        // their earliest listing end are built.
        if (channelItems.isEmpty() && HorizonConfig.getInstance().isLoggedIn()) {
            result.visibleChannelsEmpty = channelsModel.isVisibleChannelsEmpty();
            result.allChannelsExistIncludingInvisible = channelsModel.isAllChannelsExistsIncludingInvisible();
            result.streamableVisibleChannelsEmpty = channelsModel.isStreamableVisibleChannelsEmpty();
        } else if (channelItems.isEmpty()) {
            result.allChannelsOutOfHomeEnabled = channelsModel.isAllChannelsIsOutOfHomeEnabled();
        } else {
            result.allChannelsExistIncludingInvisible = channelsModel.isAllChannelsExistsIncludingInvisible();
            result.streamableVisibleChannelsEmpty = channelsModel.isStreamableVisibleChannelsEmpty();
            IWatchTvItemsModel watchTvItemsModel = new WatchTvItemsModelByChannels(channelsModel.getChannels(), channelsModel.getFilter()).execute();
            result.listWatchTvItems = watchTvItemsModel.getListWatchTvItems();
            result.earliestTime = watchTvItemsModel.getCurrentListingWillFinish();
        }

        // Observers and timers are set up only while someone is subscribed.
        if (!getSubscribers().isEmpty()) {
            scheduleRefresh(serverTime, result);
        }
        result.setFavoriteChannels(channelsModel.getFavoriteChannels());
        result.entitledChannels = channelsModel.hasEntitledChannels();
        lastResult = result;
        return result;
    }

    public IChannelsModel getChannelsModel() throws Exception {
        return new ChannelsModelWrapperWithFilter(channelsCall.execute(), new IChannelsModel.IFilter() {
            @Override
            public boolean isChannelShouldBeIgnored(IChannelItem channelItem) {
                // A channel is ignored as follows: with app mappings, a channel streamed via an
                // external app is dropped only for a missing station id; any other channel is
                // dropped for a missing station id or for having no entitlement.
                return hasAppMappings && channelItem.isStreamedViaExternalApp()
                        ? StringUtil.isEmpty(channelItem.getStationId())
                        : StringUtil.isEmpty(channelItem.getStationId()) || !channelItem.isEntitled();
            }
        });
    }

    public String getOrder() {
        return order;
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void subscribe(@NonNull IUpdate<IWatchTvModel> subscriber) {
        // A subscriber that arrives after a cached result starts the refresh scheduling for it
        // right away.
        super.subscribe(subscriber);
        if (lastResult != null) {
            scheduleRefresh(IServerTime.Impl.get(), lastResult);
        }
    }

    @Override
    public void unsubscribe(@NonNull IUpdate<IWatchTvModel> subscriber) {
        // Only the last unsubscriber stops the observers and timers.
        super.unsubscribe(subscriber);
        if (getSubscribers().isEmpty()) {
            clearObservers();
        }
    }

    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
        clearObservers();
    }

    public void update() {
        // The serial executor runs queued updates one after another. execute is skipped when
        // nobody is subscribed, and onUpdateFinished runs after success, error or a skip.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!getSubscribers().isEmpty()) {
                        sendResultToSubscribers(execute());
                    }
                } catch (Exception e) {
                    sendErrorToSubscribers(e);
                }
                if (onUpdateFinished != null) {
                    onUpdateFinished.run();
                }
            }
        });
    }
}
