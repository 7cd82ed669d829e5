/*
 * Refreshes one show's recordings from the service, then reads them back from the stored recording
 * table with their channel titles and maps each row to a DvrRecordingItem. The refresh must run
 * before the query so that the read sees the newly stored rows. The chosen state only sets the
 * comparison operator in the SQL. Rows that are not planned also carry their cached bookmark,
 * which is looked up by recording id.
 */
package com.ralrevex.orionandroid.viewmodel.recording.dvr;

import android.net.Uri;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.viewmodel.IBookmarksModelFactory;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.DvrRecordingItem;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.service.EpisodesOfShowService;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes of a recorded show (a grouped row of the recordings section): the show's recordings
 * are loaded again and stored as rows of the show, and those of the section's state are read, the
 * planned ones or the others, by season and start, the others with their bookmarks (as the
 * recordings section reads them).
 */
public class GroupedRecordingsExecutable extends BaseExecutable<List<IDvrRecordingItem>> {

    /**
     * The %s slot takes the operator chosen in execute(). IFNULL turns a null state into an empty
     * string, so rows with no state still pass the "!=" test instead of being dropped by a null
     * comparison. GROUP BY recording id leaves one row per recording even where the channel join
     * matches several channels. Rows are ordered by season number, then by start time.
     */
    private static final String SQL = "SELECT r.*, c." + Channel.STATION_TITLE + " AS CHANNEL_TITLE FROM "
            + DvrRecording.TABLE + " AS r LEFT JOIN " + Channel.TABLE + " AS c ON c." + Channel.STATION_ID + " = r."
            + DvrRecording.STATION_ID + " WHERE r." + DvrRecording.MEDIA_GROUP_RECORDING_SEASON_ID + " = ? AND IFNULL(r."
            + DvrRecording.RECORDING_STATE + ", '') %s ? GROUP BY r." + DvrRecording.RECORDING_ID + " ORDER BY r."
            + DvrRecording.SEASON_NUMBER + ", r." + DvrRecording.START_TIME;

    private final String showId;
    private final RecordingState recordingState;
    private final boolean adultUnlocked;

    public GroupedRecordingsExecutable(String showId, RecordingState recordingState, boolean adultUnlocked) {
        this.showId = showId;
        this.recordingState = recordingState;
        this.adultUnlocked = adultUnlocked;
    }

    @Override
    public List<IDvrRecordingItem> execute() throws Exception {
        // forceUpdate(true) asks for a fresh load. Any exception from the load ends execute before
        // the query runs.
        new EpisodesOfShowService(showId).forceUpdate(true).loadAndStore();
        // PLANNED gives "=", so only planned rows are read. Any other value, including a null
        // recordingState, gives "!=", which reads every row that is not planned.
        String operator = recordingState == RecordingState.PLANNED ? "=" : "!=";
        Uri uri = ModelContract.getSQLQueryUri(String.format(SQL, operator), ModelContract.getUri(DvrRecording.class));
        // The arguments fill the two ? slots in order: first the show id for the season-id column,
        // then the planned state's key.
        CursorModel cursor = ContentProvider.core().uri(uri).whereArgs(showId, RecordingState.PLANNED.getStringKey()).cursor();
        List<IDvrRecordingItem> items = new ArrayList<>();
        try {
            // A null cursor or a cursor with no rows returns an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                // The factory is chosen once per call from the config flag, and only when
                // bookmarks are needed.
                IBookmarksModelFactory bookmarks = recordingState == RecordingState.PLANNED ? null
                        : IBookmarksModelFactory.Impl.get(HorizonConfig.getInstance().isVPBookmarksAvailable());
                do {
                    // Each row makes one synchronous bookmark lookup. For planned rows the item
                    // gets a null bookmark.
                    items.add(new DvrRecordingItem(cursor, bookmarks == null ? null
                            : bookmarks.getSingleCachedNdvrBookmarkByIdCall(cursor.getAsString(DvrRecording.RECORDING_ID)).execute(),
                            adultUnlocked));
                } while (cursor.moveToNext());
            }
        } finally {
            // Runs in finally, so a lookup that throws still releases the cursor.
            CursorUtils.close(cursor);
        }
        return items;
    }
}
