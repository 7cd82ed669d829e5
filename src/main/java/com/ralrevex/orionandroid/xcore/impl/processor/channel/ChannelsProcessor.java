/*
 * Runs channel responses through the Gson batch processor while the SyncModel channel lock is
 * held. If requested, it first records the ids of hidden channels, then clears channels and their
 * videos. On finish it sends a local ACTION_CHANNELS_UPDATED broadcast and notifies both the live
 * EPG URI and Channel observers.
 */
package com.ralrevex.orionandroid.xcore.impl.processor.channel;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.google.gson.Gson;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.video.Video;
import com.ralrevex.orionandroid.editmodel.ChannelCursor;
import com.ralrevex.orionandroid.syncmodel.SyncModel;
import com.ralrevex.orionandroid.xcore.gson.response.ChannelsResponse;
import com.ralrevex.orionandroid.xcore.processor.ListingEpgProcessor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Replaces all channels and channel-bound videos with each response, holding the channel-update
 * lock meanwhile.
 */
public class ChannelsProcessor extends AbstractGsonBatchProcessor<ChannelsResponse> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:channel:array:processor";

    private final SyncModel syncModel;

    public ChannelsProcessor(IDBContentProviderSupport db, SyncModel syncModel) {
        super(Channel.class, ChannelsResponse.class, db);
        this.syncModel = syncModel;
    }

    @Override
    public ChannelsResponse execute(DataSourceRequest request, IDataSource<InputStream> dataSource, InputStream inputStream) throws Exception {
        // The lock spans the whole base execute call and is released in finally, so a parse or
        // database failure cannot leave channels locked.
        syncModel.lockChannels();
        try {
            return super.execute(request, dataSource, inputStream);
        } finally {
            syncModel.unlockChannels();
        }
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    public void onStartProcessing(DataSourceRequest request, IDBConnection connection) {
        // Only the presence of is_reset_sort_order matters, not its value. Ids of channels whose
        // visible flag is 0 are gathered from ChannelCursor before the tables are cleared. They
        // are stored as a JSON array in reset_param_ids; for example, hidden channels "a" and "b"
        // give ["a","b"].
        if (request.getParam("is_reset_sort_order") != null) {
            List<ContentValues> channels = ChannelCursor.getChannels();
            Collection<String> hiddenChannelIdList = new ArrayList<String>();
            for (ContentValues channel : channels) {
                if (channel.getAsInteger("visible") == 0) {
                    hiddenChannelIdList.add(channel.getAsString("channel_id"));
                }
            }
            String ids = new Gson().toJson(hiddenChannelIdList);
            request.putParam("reset_param_ids", ids);
        }
        // Every Channel row is removed, but only Video rows with a channel_id are deleted; videos
        // without a channel are kept.
        connection.delete(DBHelper.getTableName(Channel.class), null, null);
        connection.delete(DBHelper.getTableName(Video.class), "channel_id IS NOT NULL", null);
    }

    @Override
    protected void onProcessingFinish(DataSourceRequest request, ChannelsResponse cachedEntity) {
        Context context = ContextHolder.get();
        Intent channelsUpdateIntent = new Intent("ACTION_CHANNELS_UPDATED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(channelsUpdateIntent);
        context.getContentResolver().notifyChange(ListingEpgProcessor.LIVE_CHANGED_URI, null);
        notifyChange(context, Channel.class);
    }
}
