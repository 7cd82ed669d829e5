/*
 * Loads the channel table as ContentValues rows ordered by position, and holds SQL templates for
 * changing each channel's position, visibility and entitlement, plus checks on a row's flags.
 * getChannels runs the SELECT in a transaction on the readable connection, and the static checks
 * then read the visible and out-of-home flags of the rows it returns.
 */
package com.ralrevex.orionandroid.editmodel;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.WorkerThread;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.SqlQuery;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ChannelCursor {

    /**
     * Sets each channel's position back to its channelNumber, which undoes any custom ordering.
     */
    public static final String SQL_RESET_CHANNEL_POSITION = "UPDATE " + Channel.TABLE + " SET position = channelNumber";
    /**
     * A String.format template whose %d takes the flag value. This base form updates every row,
     * while the _BY_ID forms add a filter on STATION_ID_FROM_CHANNEL.
     */
    public static final String SQL_UPDATE_CHANNEL_VISIBILITY = "UPDATE " + Channel.TABLE + " SET visible = %d";
    public static final String SQL_UPDATE_ENTITLED_STATUS = "UPDATE " + Channel.TABLE + " SET IS_ENTITLED = %d";
    public static final String SQL_UPDATE_CHANNEL_VISIBILITY_BY_ID = SQL_UPDATE_CHANNEL_VISIBILITY + " WHERE STATION_ID_FROM_CHANNEL = '%s'";
    public static final String SQL_UPDATE_CHANNEL_ENTITLED_STATUS_BY_ID = SQL_UPDATE_ENTITLED_STATUS + " WHERE STATION_ID_FROM_CHANNEL = '%s'";

    /**
     * The format arguments come position first, then the channel_id string: format(..., 5, "abc")
     * sets position 5 on the row whose channel_id is 'abc'.
     */
    public static final String SQL_UPDATE_CHANNEL_POSITION_BY_ID = "UPDATE " + Channel.TABLE
            + " SET position"
            + " = %d WHERE channel_id = '%s'";

    /**
     * Rows with a null position sort after all rows that have one, and the rest sort ascending, so
     * positions 3, null, 1 come back as 1, 3, null. The image column is aliased to url.
     */
    public static final String SQL = "SELECT "
            + "c.channel_id, "
            + "c.STATION_ID_FROM_CHANNEL, "
            + "c.station_title, "
            + "c.station_serviceId, "
            + "c.position, "
            + "c.visible, "
            + "c.station_isOutOfHomeEnabled, "
            + "c.station_isWifiOnlyEnabled, "
            + SqlQuery.VIDEO_STREAMS + ", "
            + "c.CHANNEL_IMAGE AS url"
            + " FROM " + Channel.TABLE + " as c "
            + "ORDER BY case when c.position is null then 1 else 0 end, c.position ASC";

    @WorkerThread
    public static List<ContentValues> getChannels() {
        UiUtil.checkMain();
        IDBConnection db = ContentProvider.readableConnection();
        List<ContentValues> result = new ArrayList<>();
        Cursor cursor = null;
        db.beginTransaction();
        try {
            cursor = db.rawQuery(SQL, null);
            CursorUtils.convertToContentValuesAndClose(cursor, result);
            db.setTransactionSuccessful();
        } finally {
            CursorUtils.close(cursor);
            db.endTransaction();
        }
        return result;
    }

    /**
     * An empty list gives true. A single row whose visible flag is not 1 makes the result false.
     */
    public static boolean isAllVisibleChannels(List<ContentValues> streams) {
        for (long i = 0, size = streams.size(); i < size; i++) {
            if (!isVisible(streams.get((int) i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isOutOfHomeEnabled(ContentValues stream) {
        final Integer value = stream.getAsInteger("station_isOutOfHomeEnabled");
        return value != null && value == 1;
    }

    /**
     * A missing or null flag counts as not visible. Only the integer 1 counts as visible.
     */
    public static boolean isVisible(ContentValues stream) {
        final Integer value = stream.getAsInteger("visible");
        return value != null && value == 1;
    }
}
