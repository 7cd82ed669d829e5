/*
 * Builds one lane view for each page row whose class maps to a lane kind, keyed by the row's
 * index, and fills the lanes through lane loaders. start registers for favourites broadcasts and
 * runs load when the adapter is empty. load and reloadRow send rows to loadRow, which picks a
 * loader, and each answer comes back through deliverResult into the adapter. pendingLanes counts
 * outstanding answers: when it reaches zero the progress is hidden and, if no lane is shown, an
 * error or no-content message with retry appears. stop bumps generation, so late answers from
 * before the stop are dropped.
 */
package com.ralrevex.m4w.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.api.ClassName;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.IContentModel;
import com.ralrevex.m4w.core.models.ILayoutPageModel;
import com.ralrevex.m4w.core.network.IAppModule;
import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.ui.adapter.aggregator.ResponseDataWrapper;
import com.ralrevex.m4w.ui.adapter.aggregator.SortedAggregatorAdapter;
import com.ralrevex.m4w.ui.adapter.aggregator.ViewType;
import com.ralrevex.m4w.ui.adapter.aggregator.representation.LaneRepresentationView;
import com.ralrevex.m4w.ui.adapter.aggregator.representation.LaneRepresentationView.Kind;
import com.ralrevex.m4w.ui.adapter.aggregator.representation.OnItemClickListener;
import com.ralrevex.m4w.ui.error.IErrorMessageHelper;
import com.ralrevex.m4w.ui.lanes.CategoriesLaneLoader;
import com.ralrevex.m4w.ui.lanes.ChannelsLaneLoader;
import com.ralrevex.m4w.ui.lanes.LaneLoader;
import com.ralrevex.m4w.ui.lanes.PlaylistLaneLoader;
import com.ralrevex.m4w.ui.lanes.TrendingVideosLoader;
import com.ralrevex.m4w.ui.lanes.VideosLaneLoader;
import com.ralrevex.m4w.ui.view.popup.IMenuClickListener;

import java.util.List;

/**
 * Loads the lanes of a layout page into one sorted adapter. Each content row of the page is one
 * view type, in the page's order; a channels-videos row opens one videos lane per channel, as its
 * sub-lanes. Lanes that come back empty are left out.
 */
public class ContentLaneManager {

    /**
     * Row ids matched against getRowId when a favourites broadcast comes in.
     */
    private static final String FAVORITE_CHANNELS_ROW = "FavoriteChannels";
    private static final String FAVORITE_VIDEOS_ROW = "FavoriteVideos";

    private final Context context;
    private final IFavoritesManager favoritesManager;
    private final ILayoutPageModel pageModel;
    private final ContentLaneListener listener;
    private final SortedAggregatorAdapter adapter = new SortedAggregatorAdapter();
    /**
     * Taken from the core singleton once, when the manager is built.
     */
    private final IAppModule appModule = M4WBaseCore.getInstance().getAppModule();

    private IErrorMessageHelper errorHandler;
    /**
     * The latest error of the running load. It is cleared at each load and shown only if the page
     * ends up with no lanes.
     */
    private Exception lastError;
    /**
     * Loader answers still awaited: raised before each loader starts, lowered in onLaneDone and
     * reset to zero by stop.
     */
    private int pendingLanes;
    // Bumped on stop, so answers of an earlier start are dropped.
    private int generation;
    private boolean started;

    private final BroadcastReceiver favoritesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // String.valueOf turns a null action into "null". Any action without "Channel" reloads
            // the videos row, so FavoriteChannelRemoved reloads FavoriteChannels and
            // FavoriteVideoAdded reloads FavoriteVideos.
            String action = String.valueOf(intent.getAction());
            reloadRow(action.contains("Channel") ? FAVORITE_CHANNELS_ROW : FAVORITE_VIDEOS_ROW);
        }
    };

    private final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            load();
        }
    };

    public ContentLaneManager(Context context, IFavoritesManager favoritesManager, ILayoutPageModel pageModel,
                              ContentLaneListener listener) {
        this.context = context;
        this.favoritesManager = favoritesManager;
        this.pageModel = pageModel;
        this.listener = listener;
        // The row's index is its view type. Rows with no lane kind get no view, and loadRow skips
        // them the same way, so the types can have gaps.
        List<IContentModel> rows = pageModel.getContent();
        for (int type = 0; type < rows.size(); type++) {
            Kind kind = kindOf(ClassName.getClassName(rows.get(type).getClassName()));
            if (kind != null) {
                LaneRepresentationView view = new LaneRepresentationView(kind);
                view.setOnItemClickListener(listener);
                view.setOnMenuClickListener(listener);
                adapter.addRepresentationView(type, view);
            }
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void setErrorHandler(IErrorMessageHelper errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * Loads the page when nothing is shown yet, and follows the favourites from then on.
     */
    public void start() {
        started = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrevex.m4w.ui.FavoriteChannelAdded");
        filter.addAction("com.ralrevex.m4w.ui.FavoriteChannelRemoved");
        filter.addAction("com.ralrevex.m4w.ui.FavoriteVideoAdded");
        filter.addAction("com.ralrevex.m4w.ui.FavoriteVideoRemoved");
        context.registerReceiver(favoritesReceiver, filter);
        // Lanes stay in the adapter across stop and start, so only a first start, or a start with
        // nothing shown, loads the page.
        if (adapter.getItemCount() == 0) {
            load();
        }
    }

    public void stop() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, hence
        // the guard.
        if (started) {
            context.unregisterReceiver(favoritesReceiver);
        }
        started = false;
        // Every answer still in flight carries the old generation and is dropped in deliverResult,
        // so those answers never lower the zeroed count.
        generation++;
        pendingLanes = 0;
        listener.showProgress(false);
    }

    private void load() {
        // A new load forgets the previous error and hides any message that is shown.
        lastError = null;
        if (errorHandler != null) {
            errorHandler.hideMessage();
        }
        List<IContentModel> rows = pageModel.getContent();
        for (int type = 0; type < rows.size(); type++) {
            loadRow(type, rows.get(type));
        }
        // With no loadable rows the count stays zero, so neither the progress nor the no-content
        // message appears.
        if (pendingLanes > 0) {
            listener.showProgress(true);
        }
    }

    /**
     * Reloads each row with this id. Its answers share pendingLanes with any load still running,
     * but no progress is shown for them.
     */
    private void reloadRow(String rowId) {
        List<IContentModel> rows = pageModel.getContent();
        for (int type = 0; type < rows.size(); type++) {
            if (rowId.equals(rows.get(type).getRowId())) {
                loadRow(type, rows.get(type));
            }
        }
    }

    private boolean isKids() {
        return "Kids".equals(pageModel.getPageId());
    }

    private void loadRow(final int type, final IContentModel row) {
        final ClassName className = ClassName.getClassName(row.getClassName());
        // Rows with no lane kind were given no view, so they are not loaded.
        if (kindOf(className) == null) {
            return;
        }
        final String token = appModule.getToken();
        // The view type pairs the row index with the row's class name and names the lane in the
        // adapter.
        final ViewType viewType = new ViewType(type, row.getClassName());
        switch (className) {
            case CHANNELS_VIDEOS:
                // The channels of this row are not shown; each channel opens a trending-videos
                // sub-lane in a copy of the view type. With three channels, sub-lanes 0, 1 and 2
                // load, and each is counted in pendingLanes before this lane's own onLaneDone
                // runs, so the count cannot reach zero in between.
                load(new ChannelsLaneLoader(appModule, token, isKids()), row, viewType, new LaneResult<Channel>() {
                    @Override
                    public void onLane(ResponseDataWrapper<List<Channel>> data) {
                        List<Channel> channels = data.getData();
                        for (int position = 0; position < channels.size(); position++) {
                            ViewType subLane = viewType.getCopy();
                            subLane.setSubLanePosition(position);
                            load(new TrendingVideosLoader(appModule, context, isKids(), channels.get(position)), row, subLane, null);
                        }
                    }
                });
                break;
            case CHANNELS:
            case CHANNELS_ALL:
            case CHANNELS_SPECIAL:
            case CHANNELS_FEATURED:
                // Each channel's favourite flag is set from the favourites manager before the lane
                // is updated; a favourites broadcast reruns this.
                load(new ChannelsLaneLoader(appModule, token, isKids()), row, viewType, new LaneResult<Channel>() {
                    @Override
                    public void onLane(ResponseDataWrapper<List<Channel>> data) {
                        for (Channel channel : data.getData()) {
                            channel.setFavorite(favoritesManager.hasFavoriteChannel(channel.getChannelId()));
                        }
                        adapter.updateDataView(viewType, data);
                    }
                });
                break;
            case CATEGORIES:
                load(new CategoriesLaneLoader(appModule, context, token, isKids()), row, viewType, null);
                break;
            case PLAYLISTS:
            case FEATURED_PLAYLISTS:
            case PLAYLISTS_SPECIAL:
                load(new PlaylistLaneLoader(appModule, token), row, viewType, null);
                break;
            default:
                // Only the video rows reach this branch: VIDEOS, VIDEOS_MANAGEMENT and
                // PLAYLIST_VIDEOS, since rows without a kind returned earlier.
                load(new VideosLaneLoader(appModule, isKids()), row, viewType, null);
                break;
        }
    }

    /**
     * Runs the loader; a lane with items goes into the adapter (or to onLane when given), an empty
     * one is taken out.
     */
    private <SubModel> void load(LaneLoader<?, SubModel> loader, IContentModel row, final ViewType viewType,
                                 final LaneResult<SubModel> onLane) {
        final int loadGeneration = generation;
        pendingLanes++;
        loader.load(row, new LaneLoader.IDeliverResult<SubModel>() {
            @Override
            public void deliverResult(ResponseDataWrapper<List<SubModel>> data, Exception e) {
                // An answer from before a stop is dropped without touching pendingLanes, which
                // stop has already reset.
                if (loadGeneration != generation) {
                    return;
                }
                // On error the lane keeps what it showed, and only the latest error is kept.
                if (e != null) {
                    lastError = e;
                } else if (data == null || data.getData() == null || data.getData().isEmpty()) {
                    // A null or empty lane is taken out of the adapter, including a
                    // channels-videos row whose channel list is empty.
                    adapter.removeDataView(viewType);
                } else if (onLane != null) {
                    onLane.onLane(data);
                } else {
                    adapter.updateDataView(viewType, data);
                }
                onLaneDone();
            }

            @Override
            public void deliverUpdate(ResponseDataWrapper<List<SubModel>> data, Exception e) {
                // An update takes the same path as a result, including the call to onLaneDone.
                deliverResult(data, e);
            }
        });
    }

    private void onLaneDone() {
        pendingLanes--;
        if (pendingLanes > 0) {
            return;
        }
        listener.showProgress(false);
        // Messages appear only when every answer is in and no lane is shown. With four rows, three
        // empty and one failed, the adapter is empty and lastError is set, so the inline error
        // with retry shows. With all four empty, no-content shows instead.
        if (adapter.getItemCount() == 0 && errorHandler != null) {
            if (lastError != null) {
                errorHandler.onInlineError(lastError, retryClickListener);
            } else {
                errorHandler.noContent(retryClickListener);
            }
        }
    }

    private static Kind kindOf(ClassName className) {
        if (className == null) {
            return null;
        }
        switch (className) {
            case VIDEOS:
            case VIDEOS_MANAGEMENT:
            case PLAYLIST_VIDEOS:
            // A channels-videos row is shown as video lanes, since its sub-lanes hold videos.
            case CHANNELS_VIDEOS:
                return Kind.VIDEOS;
            case CHANNELS:
                return Kind.CHANNELS;
            case CHANNELS_ALL:
                return Kind.CHANNELS_ALL;
            case CHANNELS_SPECIAL:
                return Kind.CHANNELS_AUTO_SCROLL;
            case CHANNELS_FEATURED:
                return Kind.CHANNELS_FEATURED;
            case CATEGORIES:
                return Kind.CATEGORIES;
            case PLAYLISTS:
            case FEATURED_PLAYLISTS:
            case PLAYLISTS_SPECIAL:
                return Kind.PLAYLISTS;
            default:
                return null;
        }
    }

    /**
     * Replaces the default adapter update for one lane when passed to load.
     */
    private interface LaneResult<SubModel> {
        void onLane(ResponseDataWrapper<List<SubModel>> data);
    }

    /**
     * The host of the lanes: it opens what the lanes' items open, shows their menus and the
     * loading progress.
     */
    public interface ContentLaneListener extends OnItemClickListener, IMenuClickListener {
        /**
         * True when a load starts with answers pending; false when all answers are in, or on stop.
         */
        void showProgress(boolean active);
    }
}
