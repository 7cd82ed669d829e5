package com.ralrevex.orionandroid.viewmodel.watchtv;

import android.database.Cursor;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.ProgramReminders;
import com.ralrevex.orionandroid.xcore.impl.model.ListingShort;
import com.ralrevex.orionandroid.xcore.impl.model.NdvrRecordingState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.koin.java.KoinJavaComponent;

/**
 * Programme tiles of one station, in start order. Only a window of WINDOW tiles on each side of a
 * position is read at a time: the first window is centred on the listing that covers the given
 * time, and LoadTilesTask reads the window around another position and sends it to the
 * subscribers. Title-card details are loaded one tile at a time on request and sent the same way.
 */
public class LazyTilesByStationExecutable extends BaseExecutable<ILazyProgrammeTiles> {

    /**
     * Projection columns that take the listing's recording state and reminder flag from the
     * listing table's "i" column.
     */
    static final String RECORDING_STATUS_PROJECTION = "(SELECT r." + NdvrRecordingState.RECORDING_STATE
            + " FROM " + NdvrRecordingState.TABLE + " AS r WHERE r." + NdvrRecordingState.LISTING_ID + " = "
            + ListingShort.TABLE + ".i LIMIT 0,1) AS recording_status";
    static final String HAS_REMINDER_PROJECTION = "EXISTS (SELECT 1 FROM " + ProgramReminders.TABLE
            + " AS pr WHERE pr." + ProgramReminders.ID_AS_STRING + " = " + ListingShort.TABLE + ".i) AS has_reminder";

    static final int WINDOW = 20;

    private static final String FROM = " FROM " + ListingShort.TABLE
            + " LEFT JOIN " + DBHelper.getTableName(Channel.class) + " AS c ON c." + Channel.STATION_ID + " = "
            + ListingShort.TABLE + ".st_id WHERE " + ListingShort.TABLE + ".st_id = ?";
    private static final String SQL_TILES = "SELECT " + ListingShort.TABLE + ".i, " + ListingShort.TABLE + ".s, "
            + ListingShort.TABLE + ".e, " + ListingShort.TABLE + ".a, " + ListingShort.TABLE + ".t, "
            + ListingShort.TABLE + ".r, " + ListingShort.TABLE + ".ie, c." + Channel.STATION_REPLAY_TV_ENABLED
            + ", c." + Channel.STATION_REPLAY_AVAILABILITY + ", c." + Channel.STATION_STARTOVER_AVAILABILITY
            + ", c." + Channel.STATION_REPLAY_TV_VOSDAL_AVAILABILITY + ", " + RECORDING_STATUS_PROJECTION + ", "
            + HAS_REMINDER_PROJECTION + FROM + " ORDER BY " + ListingShort.TABLE + ".s ASC LIMIT ? OFFSET ?";
    private static final String SQL_COUNT = "SELECT COUNT(*)" + FROM;
    private static final String SQL_COUNT_BEFORE = SQL_COUNT + " AND " + ListingShort.TABLE + ".e <= ?";

    private final String stationId;
    private final long startTime;
    private final IListingReplayRule replayRule = KoinJavaComponent.get(IListingReplayRule.class);
    private int focusedIndex;
    private int totalCount;
    private volatile ILazyProgrammeTiles lastTiles;

    final Map<String, ITitleCardDetailsModel> detailsModels = new ConcurrentHashMap<>();
    final LazyDetailsLoader requestedDetailsIds = new LazyDetailsLoader(new LazyDetailsLoader.Callback() {
        @Override
        public void onResult(String id, ITitleCardDetailsModel detailsModel) {
            detailsModels.put(id, detailsModel);
            ILazyProgrammeTiles tiles = lastTiles;
            if (tiles != null) {
                sendResultToSubscribers(tiles);
            }
        }
    });

    /**
     * endTime, the end of the focused listing, is not needed: the focus follows from startTime.
     */
    public LazyTilesByStationExecutable(String stationId, long startTime, long endTime) {
        this.stationId = stationId;
        this.startTime = startTime;
    }

    @Override
    public ILazyProgrammeTiles execute() throws Exception {
        totalCount = count(SQL_COUNT, stationId);
        // The focused tile is the first one that ends after the given start time.
        focusedIndex = Math.min(count(SQL_COUNT_BEFORE, stationId, String.valueOf(startTime)), Math.max(totalCount - 1, 0));
        return load(focusedIndex);
    }

    /**
     * Reads the tiles from index - WINDOW to index + WINDOW (clipped to the strip).
     */
    ILazyProgrammeTiles load(int index) {
        int windowStart = Math.max(0, index - WINDOW);
        List<IProgrammeTile> tiles = new ArrayList<>();
        Cursor cursor = ContentProvider.readableConnection().rawQuery(SQL_TILES,
                new String[]{stationId, String.valueOf(2 * WINDOW + 1), String.valueOf(windowStart)});
        try {
            if (!CursorUtils.isEmpty(cursor) && cursor.moveToFirst()) {
                CursorModel model = new CursorModel(cursor);
                do {
                    tiles.add(WatchTvProgrammeTile.fromCursor(model, replayRule));
                } while (cursor.moveToNext());
            }
        } finally {
            CursorUtils.close(cursor);
        }
        ILazyProgrammeTiles result = new StationLazyProgrammeTiles(this, tiles, windowStart, focusedIndex, totalCount);
        lastTiles = result;
        return result;
    }

    private static int count(String sql, String... args) {
        Cursor cursor = ContentProvider.readableConnection().rawQuery(sql, args);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Reads the window around one position and hands it to the executable's subscribers.
     */
    static final class LoadTilesTask implements Runnable {
        private final LazyTilesByStationExecutable executable;
        private final int index;

        LoadTilesTask(LazyTilesByStationExecutable executable, int index) {
            this.executable = executable;
            this.index = index;
        }

        @Override
        public void run() {
            try {
                executable.sendResultToSubscribers(executable.load(index));
            } catch (Exception e) {
                executable.sendErrorToSubscribers(e);
            }
        }
    }
}
