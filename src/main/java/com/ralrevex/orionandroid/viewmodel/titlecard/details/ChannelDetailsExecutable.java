/*
 * Reads the station id of a channel from the channel table, closes the cursor, then loads what
 * that station shows through the station lookup.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;

/**
 * The details of what a channel, given by its channel id, shows now.
 */
public class ChannelDetailsExecutable extends BaseExecutable<ITitleCardDetailsModel> {

    private final String channelId;

    public ChannelDetailsExecutable(DetailsParams params) {
        this.channelId = params.getId();
    }

    @Override
    public ITitleCardDetailsModel execute() throws Exception {
        // Reads only the station id column, from at most one row.
        CursorModel cursor = ContentProvider.core().table(Channel.TABLE)
                .projection(Channel.STATION_ID)
                .where(Channel.CHANNEL_ID + " = ?")
                .whereArgs(channelId)
                .limit(1)
                .cursor();
        // A null cursor means the channel isn't stored and fails the request, rather than passing
        // on a null station.
        if (cursor == null) {
            throw new IllegalStateException("No channel " + channelId);
        }
        String stationId;
        try {
            // The string is read out before the finally block closes the cursor.
            stationId = CursorUtils.getString(Channel.STATION_ID, cursor);
        } finally {
            CursorUtils.close(cursor);
        }
        // This runs after the cursor is closed, so the channel query is released before the slower
        // listing lookup.
        return new ListingDetailsByStationIdExecutable(stationId).execute();
    }
}
