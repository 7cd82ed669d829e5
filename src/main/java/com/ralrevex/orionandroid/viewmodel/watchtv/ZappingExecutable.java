/*
 * Builds the zapping model for one station: a list of channels, with a fixed three-slot tile strip
 * for every other channel and lazily loaded programme tiles for the station's own channel. execute
 * loads the channel list on first run and walks it in updateItems; when the station is not in the
 * list, it loads the station's own watch-TV models into a separate stationState, and snapshots
 * then come from that state. Later results arrive through two listeners: modelUpdate re-runs
 * execute on a cached thread pool when the channel list changes, and tilesUpdate puts fresh tiles
 * into the current state and emits a snapshot. updateType records which of these paths produced
 * the latest snapshot.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;

import java.util.List;

import kotlin.Lazy;

import org.apache.commons.lang3.time.FastDateFormat;
import org.koin.java.KoinJavaComponent;

public class ZappingExecutable extends BaseExecutable<IZappingModel> {

    /**
     * Lazy, so each dependency is resolved when getValue is first called.
     */
    private final Lazy<IListingReplayRule> replayRule;
    private final Lazy<IResourceDependencies> resourceDependencies;
    private final FastDateFormat timeFormat;
    private final IViewModelFactory viewModelFactory;
    private final String stationId;
    /**
     * zappingState is built once from the channel list; stationState is set only when the station
     * is absent from that list, and while set it is the state returned and updated.
     */
    private ZappingModelImpl zappingState;
    private ZappingModelImpl stationState;
    /**
     * Position of the station in the channel list, where tilesUpdate stores refreshed tiles.
     */
    private int itemIndex;
    private ICall<ILazyProgrammeTiles> tilesCall;
    private ICall<IWatchTvModel> zappingModelCall;
    List<IWatchTvModel.IWatchTvItem> watchTvItems;
    ZappingUpdateType updateType = ZappingUpdateType.CHANNEL_POSITION;

    /**
     * The time format is read at construction, which resolves resourceDependencies at once; the
     * channel-list call is created here but first runs in execute or subscribe.
     */
    public ZappingExecutable(String stationId, String watchTvId) {
        replayRule = KoinJavaComponent.inject(IListingReplayRule.class);
        resourceDependencies = KoinJavaComponent.inject(IResourceDependencies.class);
        this.stationId = stationId;

        timeFormat = TimeFormatUtils.createBaseDateFormat(resourceDependencies.getValue().getTimeFormat());
        viewModelFactory = IViewModelFactory.Impl.get();
        zappingModelCall = viewModelFactory.getZappingWatchTvModels(watchTvId);
    }

    private final IUpdate<IWatchTvModel> modelUpdate = new IUpdate<IWatchTvModel>() {
        @Override
        public void onResult(final IWatchTvModel result) {
            // The new channel list is stored on the callback thread; execute then runs on a pool
            // thread under this object's lock.
            watchTvItems = result.getListWatchTvItems();
            ICallBuilder.Impl.CACHED_THREAD_POOL.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // On the first run execute resets this to CHANNEL_POSITION, so WATCH_TV
                        // shows only after zappingState exists.
                        updateType = ZappingUpdateType.WATCH_TV;
                        sendResultToSubscribers(execute());
                    } catch (Exception error) {
                        // failures are not reported to subscribers
                    }
                }
            });
        }

        @Override
        public void onError(Throwable error) {}
    };

    private final IUpdate<ILazyProgrammeTiles> tilesUpdate = new IUpdate<ILazyProgrammeTiles>() {
        @Override
        public void onResult(ILazyProgrammeTiles tiles) {
            // Locks the same monitor as the synchronized execute, so tile updates and execute
            // never interleave. zappingState exists here, because tilesCall is only created from
            // inside execute.
            synchronized (ZappingExecutable.this) {
                updateType = ZappingUpdateType.ZAPPING_DETAILS;
                zappingState.zappingUpdateType = updateType;
                if (stationState != null) {
                    // The station state holds its current item at index 0, as set by
                    // loadStationModels.
                    stationState.putProgramTiles(0, tiles);
                    sendResultToSubscribers(stationState.createSnapshot());
                } else {
                    zappingState.putProgramTiles(itemIndex, tiles);
                    sendResultToSubscribers(zappingState.createSnapshot());
                }
            }
        }

        @Override
        public void onError(Throwable error) {}
    };

    private ILazyProgrammeTiles fetchTilesForItem(IWatchTvModel.IWatchTvItem watchTvItem) throws Exception {
        // Detaches the previous tile call first, so its late results no longer reach tilesUpdate;
        // the new call is then subscribed and run at once, with later results arriving through
        // tilesUpdate.
        cancelTileRequests();
        // Uses this executable's stationId together with the item's start and end times.
        tilesCall = viewModelFactory.getLazyProgrammeTilesByStation(
            stationId,
            watchTvItem.getStartTime(),
            watchTvItem.getEndTime());
        tilesCall.subscribe(tilesUpdate);
        return tilesCall.execute();
    }

    @NonNull
    private static ILazyProgrammeTiles toSingleTileProgrammeTiles(IProgrammeTile tile) {
        return new SingleTileProgrammeTiles(tile);
    }

    private void updateItems() throws Exception {
        // With no channels at all, only the station fallback can supply tiles.
        if (watchTvItems == null || watchTvItems.isEmpty()) {
            loadStationModels();
            return;
        }

        boolean stationFound = false;
        for (int i = 0, size = watchTvItems.size(); i < size; i++) {
            IWatchTvModel.IWatchTvItem watchTvItem = watchTvItems.get(i);
            // The station is matched by id and clears stationState; if several items match, each
            // one refetches tiles and the last one sets itemIndex.
            if (StringUtil.isEquals(watchTvItem.getStationId(), stationId)) {
                stationFound = true;
                setCurrentItem(i, watchTvItem, zappingState);
                stationState = null;
            } else {
                // Every other channel gets a fixed three-slot strip, not a loaded window.
                ILazyProgrammeTiles playbackTiles = getTilesForItem(watchTvItem);
                zappingState.putProgramTiles(i, playbackTiles);
            }
        }
        if (!stationFound) {
            loadStationModels();
        }
    }

    private void setCurrentItem(final int index,
                                final IWatchTvModel.IWatchTvItem item,
                                final ZappingModelImpl zappingState) throws Exception {
        itemIndex = index;
        zappingState.currentChannelPosition = index;
        ILazyProgrammeTiles playbackTiles = fetchTilesForItem(item);
        zappingState.putProgramTiles(index, playbackTiles);
    }

    private ILazyProgrammeTiles getTilesForItem(final IWatchTvModel.IWatchTvItem watchTvItem) throws Exception {
        Long startTime = watchTvItem.getStartTime();
        // A null or zero start time yields a placeholder tile in the strip.
        if (startTime != null && startTime != 0) {
            return toSingleTileProgrammeTiles(WatchTvProgrammeTile.fromWatchTvItem(
                watchTvItem,
                timeFormat,
                replayRule.getValue()));
        } else {
            return toSingleTileProgrammeTiles(WatchTvProgrammeTile.placeholderBuilder.build());
        }
    }

    private void loadStationModels() throws Exception {
        // The old call is detached before being replaced; the new station call is subscribed too,
        // so its later results also re-run execute.
        if (zappingModelCall != null) {
            zappingModelCall.unsubscribe(modelUpdate);
        }
        zappingModelCall = IViewModelFactory.Impl.get().getWatchTvModelsForStationId(stationId);
        zappingModelCall.subscribe(modelUpdate);
        IWatchTvModel watchTvModel = zappingModelCall.execute();
        List<IWatchTvModel.IWatchTvItem> watchTvItems = watchTvModel.getListWatchTvItems();
        // An empty station list leaves stationState as it was and fetches no tiles.
        if (watchTvItems != null && !watchTvItems.isEmpty()) {
            stationState = new ZappingModelImpl(watchTvItems);
            IWatchTvModel.IWatchTvItem watchTvItem = watchTvItems.get(0);
            setCurrentItem(0, watchTvItem, stationState);
        }
    }

    private void cancelTileRequests() {
        if (tilesCall != null) {
            tilesCall.unsubscribeAll();
        }
    }

    @Override
    public synchronized IZappingModel execute() throws Exception {
        if (zappingState == null) {
            // The list may already have been supplied by modelUpdate, in which case the call is
            // not run again.
            if (watchTvItems == null) {
                IWatchTvModel watchTvModel = zappingModelCall.execute();
                watchTvItems = watchTvModel.getListWatchTvItems();
            }
            zappingState = new ZappingModelImpl(watchTvItems);
            updateType = ZappingUpdateType.CHANNEL_POSITION;
            updateItems();
        } else {
            updateItems();
            // The channel list is swapped in after updateItems has filled the tiles.
            zappingState.channels = watchTvItems;
        }
        // The station state takes precedence; its update type is not set on this path.
        if (stationState != null) {
            return stationState.createSnapshot();
        }
        zappingState.zappingUpdateType = updateType;
        return zappingState.createSnapshot();
    }

    @Override
    public void subscribe(@NonNull IUpdate<IZappingModel> subscriber) {
        super.subscribe(subscriber);
        // Each new subscriber re-attaches the internal listeners, including the current tile call
        // if there is one.
        zappingModelCall.subscribe(modelUpdate);
        if (tilesCall != null) {
            tilesCall.subscribe(tilesUpdate);
        }
    }

    @Override
    public void unsubscribe(@NonNull IUpdate<IZappingModel> subscriber) {
        super.unsubscribe(subscriber);
        // The internal listeners are detached only when the last subscriber leaves.
        if (getSubscribers().isEmpty()) {
            zappingModelCall.unsubscribe(modelUpdate);
            cancelTileRequests();
        }
    }

    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
        zappingModelCall.unsubscribe(modelUpdate);
        cancelTileRequests();
    }

    /**
     * A three-slot strip holding its one tile in slot 1, with placeholderTile in slots 0 and 2 and
     * at every other index; focus and time lookups always give 1, and it has no details.
     */
    static final class SingleTileProgrammeTiles implements ILazyProgrammeTiles {

        private final IProgrammeTile tile;

        SingleTileProgrammeTiles(IProgrammeTile tile) {
            this.tile = tile;
        }

        @Override
        public final IProgrammeTile getByIndex(int i) {
            if (i == 1) {
                return tile;
            }
            return WatchTvProgrammeTile.placeholderTile;
        }

        @Override
        public final int getCount() {
            return 3;
        }

        @Nullable
        @Override
        public final ITitleCardDetailsModel getDetailsForTile(IProgrammeTile tile) {
            return null;
        }

        @Override
        public final int getFocusedIndex() {
            return 1;
        }

        @Override
        public final int getIndexByTime(long now) {
            return 1;
        }
    }
}
