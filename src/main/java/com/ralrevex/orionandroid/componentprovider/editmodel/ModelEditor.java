/*
 * Backend posts go through xcore in one of two ways. Learn events and the opt-in are handed to
 * DataSourceService, while parental settings and channel lists run synchronously with
 * Core.executeSync. Channel edits share channelExecutor, a single thread, so updates, resets,
 * visibility and entitlement changes run one at a time in the order called. runChannelEdit catches
 * their failures and posts them to the IError on mainHandler. post() turns each body into JSON
 * with the app's Gson, and every request uses the same data source key. Stored changes are
 * announced through notifyChange on Channel.URI or on an ActionStatus URI.
 */
package com.ralrevex.orionandroid.componentprovider.editmodel;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.editmodel.ChannelCursor;
import com.ralrevex.orionandroid.extensions.common.IError;
import com.ralrevex.orionandroid.model.unspecified.LearnEventModel;
import com.ralrevex.orionandroid.model.websession.ParentalSettings;
import com.ralrevex.orionandroid.model.websession.SkoOptInParam;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;
import com.ralrevex.orionandroid.viewmodel.search.SearchQueryProcessor;
import com.ralrevex.orionandroid.xcore.impl.model.ActionStatus;
import com.ralrevex.orionandroid.xcore.impl.model.SearchCache;
import com.ralrevex.orionandroid.xcore.impl.processor.PostEmptyResultProcessor;
import com.ralrevex.orionandroid.xcore.impl.processor.channel.ChannelsProcessor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.service.DataSourceService;
import by.istin.android.xcore.service.StatusResultReceiver;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.DataSourceRequestEntity;

/**
 * The app's model editor: posts the customer's changes to the backend and keeps the stored
 * channels and action states in step. The channel edits run on one background thread, in the
 * order they were asked for; their errors reach the listener on the main thread.
 */
public class ModelEditor implements IModelEditor {

    /**
     * Every request here is sent through this data source. The processor key chosen for each call
     * decides how the response is handled.
     */
    private static final String DATA_SOURCE_KEY = "xcore:okhttpdatasource";

    /**
     * A single thread for all channel edits, so a send never overlaps a stored update and the
     * edits keep their order.
     */
    private final ExecutorService channelExecutor = Executors.newSingleThreadExecutor();
    /**
     * Failures are posted here so IError listeners always run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public String getAppServiceKey() {
        return APP_SERVICE_KEY;
    }

    @Override
    public void onActionEvent(String action) {
        // Only notifies observers of ActionStatus.URI with the action appended as a path segment,
        // for example ACTION_UPDATE_ACTIONS; nothing is stored.
        context().getContentResolver().notifyChange(Uri.withAppendedPath(ActionStatus.URI, action), null);
    }

    @Override
    public void postLearnEvents(LearnEventModel learnEventModel) {
        // No result receiver is passed, so the caller never hears whether the post succeeded.
        DataSourceService.execute(context(), post(Api.User.getLearnEventsUri(), learnEventModel),
                PostEmptyResultProcessor.SYSTEM_SERVICE_KEY, DATA_SOURCE_KEY);
    }

    /**
     * Runs on the calling thread; a failed post is thrown.
     */
    @Override
    public void postParentalSettings(ParentalSettings parentalSettings) {
        Core.with(context())
                .setDataSourceRequest(post(Api.User.getProfileParentalSet(), parentalSettings))
                .setProcessorKey(PostEmptyResultProcessor.SYSTEM_SERVICE_KEY)
                .setDataSourceKey(DATA_SOURCE_KEY)
                .executeSync();
    }

    /**
     * Drops the stored responses and the records of the search requests that stored them, so that
     * the next search loads again (SearchQueryService's requests stay current for 3 minutes).
     */
    @Override
    public void clearSearchCache() {
        // Empties the search cache table first, then removes the request records below.
        ContentProvider.core().table(SearchCache.TABLE).delete();
        // Only records whose processor key is SearchQueryProcessor's match, so cached requests of
        // other processors stay.
        XCoreHelper.get().getRequestsContentProvider().delete(ModelContract.getUri(DataSourceRequestEntity.class),
                DataSourceRequestEntity.PROCESSOR_KEY + " = ?", new String[]{SearchQueryProcessor.SYSTEM_SERVICE_KEY});
    }

    @Override
    public void updateChannels(final IError errorListener) {
        // Queued behind any earlier channel edit. A failed send reaches errorListener on the main
        // thread.
        runChannelEdit(new Runnable() {
            @Override
            public void run() {
                sendChannels();
            }
        }, errorListener);
    }

    /**
     * The stored order has already been put back to the channel numbers: it is sent, and the
     * channels are loaded again with "is_reset_sort_order", so that the hidden ones stay hidden.
     */
    @Override
    public void resetChannels(final IError errorListener) {
        runChannelEdit(new Runnable() {
            @Override
            public void run() {
                // The reset order is sent first, so the backend already has it when the channel
                // list is loaded back.
                sendChannels();
                // The request is not cacheable and is force-updated, so the list comes from the
                // backend rather than a stored response.
                Core.with(context())
                        .setDataSourceRequest(new DataSourceRequest(Api.Channels.getChannelURI())
                                .setCacheable(false)
                                .setForceUpdateData(true)
                                .putParam("is_reset_sort_order", "true"))
                        .setProcessorKey(ChannelsProcessor.SYSTEM_SERVICE_KEY)
                        .setDataSourceKey(DATA_SOURCE_KEY)
                        .executeSync();
            }
        }, errorListener);
    }

    /**
     * Makes the station's channel visible in the stored list and sends the list.
     */
    @Override
    public void updateChannelVisibility(final String stationId, final IError errorListener) {
        runChannelEdit(new Runnable() {
            @Override
            public void run() {
                // Sets CHANNEL_VISIBILITY to 1 on each stored row with this station id. No row
                // changes if the id is unknown.
                updateStationChannels(stationId, Channel.CHANNEL_VISIBILITY, 1);
                // Observers hear of the change before the send, so the channel shows as visible
                // even when the post then fails; that failure still reaches errorListener.
                notifyChannelsChanged();
                sendChannels();
            }
        }, errorListener);
    }

    @Override
    public void updateStationEntitledState(final String stationId, final boolean isEntitled) {
        // This runs on channelExecutor directly, so it stays in order with the other edits. No
        // error listener is taken, so a failure here is not reported.
        channelExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // true is stored as 1 and false as 0 in IS_ENTITLED, for each row of the station.
                updateStationChannels(stationId, Channel.IS_ENTITLED, isEntitled ? 1 : 0);
                notifyChannelsChanged();
            }
        });
    }

    /**
     * Posts "optedIn" or "optedOut"; the receiver hears how it went.
     */
    @Override
    public void updateSkoOptInStatus(boolean optedIn, StatusResultReceiver statusReceiver) {
        SkoOptInParam param = new SkoOptInParam();
        param.setStatus(optedIn ? "optedIn" : "optedOut");
        DataSourceService.execute(context(), post(Api.User.getProfileOptInSkoActivateUrl(), param),
                PostEmptyResultProcessor.SYSTEM_SERVICE_KEY, DATA_SOURCE_KEY, statusReceiver);
    }

    /**
     * Posts the stored channels in their order, each with its position and visibility, to the
     * customer's stations.
     */
    private void sendChannels() {
        // Each stored channel becomes a map of "id", "position" and "visible", and the list keeps
        // ChannelCursor's order. For example, a hidden channel at position 3 becomes
        // {"id":…,"position":3,"visible":false}.
        List<Map<String, Object>> channels = new ArrayList<>();
        for (ContentValues channel : ChannelCursor.getChannels()) {
            // LinkedHashMap keeps the keys in insertion order, so Gson writes them in that order.
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", channel.getAsString(Channel.CHANNEL_ID));
            item.put("position", channel.getAsInteger(Channel.POSITION));
            item.put("visible", ChannelCursor.isVisible(channel));
            channels.add(item);
        }
        // Runs synchronously on the calling thread, which is channelExecutor for every caller
        // here. A failed post therefore throws into runChannelEdit's catch.
        Core.with(context())
                .setDataSourceRequest(post(Api.Channels.getProfileStationsUri(), channels))
                .setProcessorKey(PostEmptyResultProcessor.SYSTEM_SERVICE_KEY)
                .setDataSourceKey(DATA_SOURCE_KEY)
                .executeSync();
    }

    /**
     * Wraps an edit for channelExecutor. Any Exception is caught, so later queued edits still run.
     * It is posted to errorListener on the main thread, and with a null listener the failure is
     * dropped.
     */
    @SuppressWarnings("unchecked")
    private void runChannelEdit(final Runnable edit, final IError errorListener) {
        channelExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    edit.run();
                } catch (final Exception e) {
                    if (errorListener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                errorListener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Writes one column on every Channel row whose STATION_ID equals stationId, through the
     * writable connection rather than the content resolver.
     */
    private static void updateStationChannels(String stationId, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        ContentProvider.writableConnection().update(Channel.TABLE, values, Channel.STATION_ID + " = ?", new String[]{stationId});
    }

    /**
     * Called after each stored update, so observers of Channel.URI see the new visibility or
     * entitlement.
     */
    private void notifyChannelsChanged() {
        context().getContentResolver().notifyChange(Channel.URI, null);
    }

    private static PostDataSourceRequest post(String url, Object body) {
        // Serialises body with the shared Gson from IGsonFactory. A Map becomes a JSON object and
        // a List becomes an array, so sendChannels posts an array of objects.
        return new PostDataSourceRequest(url, IGsonFactory.Impl.get().getInstance().toJson(body));
    }

    private static Context context() {
        // Read from xcore's ContextHolder on each call, not from ContextModule.
        return ContextHolder.get();
    }
}
