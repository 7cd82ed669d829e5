/*
 * First refreshes the sports station feed for the filter id, then builds the lane from the
 * database. A raw query joins the stored station ids to their channels and to the listing on air
 * at server time. Each row becomes a MySportsFeedItem through one shared index holder. The model
 * returned carries the items, the day pass end and the lane position.
 */
package com.ralrevex.orionandroid.viewmodel.mysports;

import android.database.Cursor;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.mysports.IMySportsFeedModel;
import com.ralrevex.orionandroid.model.mysports.IMySportsFeedModel.IMySportsFeedItem;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.impl.model.StationId;
import com.ralrevex.orionandroid.xcore.impl.processor.StationsFeedProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * The My Sports lane: the channels of the sports station feed, in the feed's order, each with the
 * stored listing that airs now, and the end of the customer's current day pass (0 when logged out
 * or without one). The lane takes the given position on its page.
 */
public class MySportsFeedExecutable extends BaseExecutable<IMySportsFeedModel> {

    /**
     * The inner join drops station ids that have no Channel row, and the left join keeps channels
     * with nothing on air, leaving their listing columns null. GROUP BY leaves one row per station
     * even when listings overlap. Rows follow StationId.POSITION in ascending order, so a station
     * at position 2 comes before one at 5. The constant my_sports column is 1 on every row.
     */
    private static final String SQL = "SELECT c." + Channel.CHANNEL_IMAGE + " AS logo, c." + Channel.CHANNEL_IMAGE_STREAM_SMALL
            + " AS stream_small, c." + Channel.CHANNEL_IMAGE_STREAM + " AS stream, l." + Listing.PROGRAM_TITLE
            + " AS title, l." + Listing.START_TIME + " AS start, l." + Listing.END_TIME + " AS end_time, l."
            + Listing.START_TIME_AS_STRING + " AS start_string, l." + Listing.END_TIME_AS_STRING + " AS end_string, c."
            + Channel.CHANNEL_VISIBILITY + " AS visible, c." + Channel.STATION_IS_OUT_OF_HOME_ENABLED + " AS out_of_home, c."
            + Channel.STATION_TITLE + " AS station_title, c." + Channel.IS_STREAMED_VIA_EXTERNAL_APP + " AS external, l."
            + Listing.ID_AS_STRING + " AS listing_id, s." + StationId.STATION_ID + " AS station_id, l." + Listing.PROGRAM_IS_ADULT
            + " AS adult, l." + Listing.IS_REPLAY_TV + " AS replay, c." + Channel.CHANNEL_EXTERNAL_APP_STREAM_URL
            + " AS external_urls, c." + Channel.CHANNEL_EXTERNAL_APP_NAME + " AS external_app, 1 AS my_sports"
            + " FROM " + DBHelper.getTableName(StationId.class) + " AS s"
            + " JOIN " + Channel.TABLE + " AS c ON c." + Channel.STATION_ID + " = s." + StationId.STATION_ID
            + " LEFT JOIN " + Listing.TABLE + " AS l ON l." + Listing.STATION_ID + " = s." + StationId.STATION_ID
            + " AND l." + Listing.START_TIME + " <= ? AND l." + Listing.END_TIME + " > ?"
            + " GROUP BY s." + StationId.STATION_ID + " ORDER BY s." + StationId.POSITION + " ASC";

    /**
     * Used only to build the stations feed URL.
     */
    private final String filterId;
    private final int orderPosition;

    public MySportsFeedExecutable(String filterId, int orderPosition) {
        this.filterId = filterId;
        this.orderPosition = orderPosition;
    }

    @Override
    public IMySportsFeedModel execute() throws Exception {
        // Runs synchronously before the query, so the query sees whatever StationsFeedProcessor
        // has stored. Its return value is not used, and a failure here ends execute with the
        // exception before any query runs.
        Core.with(ContextHolder.get())
                .setDataSourceRequest(new DataSourceRequest(Api.MySports.getStationsFeed(filterId)))
                .setProcessorKey(StationsFeedProcessor.SYSTEM_SERVICE_KEY)
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync();
        // Server time, not device time, fills both placeholders. A listing matches when its start
        // is at or before now and its end is after now.
        String now = String.valueOf(IServerTime.Impl.get().getServerTime());
        List<IMySportsFeedItem> items = new ArrayList<>();
        Cursor cursor = ContentProvider.readableConnection().rawQuery(SQL, new String[]{now, now});
        try {
            if (!CursorUtils.isEmpty(cursor) && cursor.moveToFirst()) {
                // Column indexes are looked up once by alias and reused for every row. The aliases
                // must match those in SQL, or getColumnIndex returns -1.
                IMySportsFeedItem.CursorIndexHolder indexes = new IMySportsFeedItem.CursorIndexHolder(
                        cursor.getColumnIndex("logo"), cursor.getColumnIndex("stream_small"), cursor.getColumnIndex("stream"),
                        cursor.getColumnIndex("title"), cursor.getColumnIndex("start"), cursor.getColumnIndex("end_time"),
                        cursor.getColumnIndex("start_string"), cursor.getColumnIndex("end_string"), cursor.getColumnIndex("visible"),
                        cursor.getColumnIndex("out_of_home"), cursor.getColumnIndex("station_title"), cursor.getColumnIndex("external"),
                        cursor.getColumnIndex("listing_id"), cursor.getColumnIndex("station_id"), cursor.getColumnIndex("adult"),
                        cursor.getColumnIndex("replay"), cursor.getColumnIndex("external_urls"), cursor.getColumnIndex("external_app"),
                        cursor.getColumnIndex("my_sports"));
                do {
                    items.add(new IMySportsFeedItem.MySportsFeedItem(cursor, indexes));
                } while (cursor.moveToNext());
            }
        } finally {
            // Closes the cursor even when building an item throws.
            CursorUtils.close(cursor);
        }
        // MySportsPpvExecutable runs synchronously on this thread, and only when the user is
        // logged in. Otherwise the end is 0L, the same value the interface uses when no pass runs.
        long dayPassEnd = HorizonConfig.getInstance().isLoggedIn() ? new MySportsPpvExecutable().execute().getDayPassEndTime() : 0L;
        return new IMySportsFeedModel.MySportsFeedModel(items, dayPassEnd, orderPosition);
    }
}
