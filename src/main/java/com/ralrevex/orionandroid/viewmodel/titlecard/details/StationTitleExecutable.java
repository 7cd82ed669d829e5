/*
 * Returns the station_title of the local Channel row whose STATION_ID_FROM_CHANNEL equals the
 * given station id, with no network call.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.executors.BaseExecutable;

public final class StationTitleExecutable extends BaseExecutable<String> {

    private final String stationId;

    public StationTitleExecutable(String stationId) {
        this.stationId = stationId;
    }

    @Override
    public final String execute() throws Exception {
        CursorModel cursorModel = null;
        try {
            cursorModel = ContentProvider.core()
                    .table(DBHelper.getTableName(Channel.class))
                    .where("STATION_ID_FROM_CHANNEL = ?")
                    .projection("station_title")
                    .whereArgs(stationId)
                    .cursor();
            // An empty or closed cursor yields the empty string, the same as in
            // MediaItemTitleExecutable.
            if (CursorUtils.isEmpty(cursorModel) || CursorUtils.isClosed(cursorModel)) {
                return "";
            }
            return CursorUtils.getString("station_title", cursorModel);
        } finally {
            // The close runs on the early return, the normal return, and when the query throws
            // before cursorModel is assigned.
            CursorUtils.close(cursorModel);
        }
    }

}
