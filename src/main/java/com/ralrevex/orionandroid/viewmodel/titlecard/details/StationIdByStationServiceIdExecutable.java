/*
 * Maps a station service id to the STATION_ID_FROM_CHANNEL value of a local Channel row. Returns
 * null for an empty input or a null cursor.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

public class StationIdByStationServiceIdExecutable extends BaseExecutable<String> {

    private final String stationServiceId;

    public StationIdByStationServiceIdExecutable(String stationServiceId) {
        this.stationServiceId = stationServiceId;
    }

    @Override
    public String execute() throws Exception {
        // An id that StringUtil.isEmpty judges empty skips the query and returns null.
        if (StringUtil.isEmpty(stationServiceId)) {
            return null;
        }

        // Only one matching channel is read. If several channels share the service id, which one
        // is returned depends on the database's row order.
        CursorModel cursor = ContentProvider.core().table(Channel.TABLE)
                .projection("STATION_ID_FROM_CHANNEL")
                .where("station_serviceId = ?")
                .whereArgs(stationServiceId)
                .limit(1)
                .cursor();

        if (cursor != null) {
            try {
                // The value is read while the cursor is open; finally closes the cursor after the
                // return value is computed.
                return cursor.getAsString("STATION_ID_FROM_CHANNEL");
            } finally {
                CursorUtils.close(cursor);
            }
        }

        return null;
    }
}
