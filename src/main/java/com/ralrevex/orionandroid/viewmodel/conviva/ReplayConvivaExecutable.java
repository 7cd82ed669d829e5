/*
 * Builds the Conviva model for a replay media item from one raw SQL query on the MediaItem table,
 * keyed by mediaItemId. buildBaseConvivaModel reads the first row, and the replay-specific setters
 * then read the same row. The cursor is closed in a finally block whatever the outcome, and
 * execute returns the result of buildReplayModel.
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import android.net.Uri;

import androidx.annotation.VisibleForTesting;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

public class ReplayConvivaExecutable extends BaseConvivaExecutable<IBaseConvivaModel> {

    private final String mediaItemId;

    public ReplayConvivaExecutable(String mediaItemId) {
        this.mediaItemId = mediaItemId;
    }

    @VisibleForTesting
    private IReplayConvivaModel buildReplayModel() {
        Uri sqlQueryUri = ModelContract.getSQLQueryUri(ConvivaModelSql.getSqlReplayInfo(),
                ModelContract.getUri(MediaItem.class));
        CursorModel cursor = ContentProvider.core().uri(sqlQueryUri).whereArgs(mediaItemId).cursor();
        try {
            if (CursorUtils.isEmpty(cursor) || !cursor.moveToFirst()) {
                return null;
            }

            ReplayConvivaModel.Builder builder = ReplayConvivaModel.builder();
            buildBaseConvivaModel(cursor, builder);

            String programSecondaryTitle = cursor.getString("program_secondaryTitle");
            String programTitle = cursor.getString("program_title");
            // The episode name falls back to the program title when the secondary title is empty;
            // the show field takes the program title in every case.
            String episodeName = StringUtil.isEmpty(programSecondaryTitle) ? programTitle : programSecondaryTitle;
            // Station id and title fill both the content and display provider fields and the
            // channel name.
            String stationId = cursor.getString("STATION_ID_FROM_CHANNEL");
            String stationTitle = cursor.getString("station_title");
            return builder.setEpisodeName(episodeName)
                    .setEpisodeNumber(cursor.getString("program_seriesEpisodeNumber"))
                    .setSeason(cursor.getString("program_seriesNumber"))
                    .setContentProvider(stationId)
                    .setContentProviderName(stationTitle)
                    .setDisplayProvider(stationId)
                    .setDisplayProviderName(stationTitle)
                    .setChannel(stationTitle)
                    .setShow(programTitle)
                    .setAdult(cursor.getAsBoolean("IS_ADULT"))
                    .setCategory(getStreamType())
                    .setGenre(cursor.getAsString("GENRE"))
                    .setPinAge(cursor.getString("program_parentalRating"))
                    .build();
        } finally {
            CursorUtils.close(cursor);
        }
    }

    @Override
    public IReplayConvivaModel execute() throws Exception {
        return buildReplayModel();
    }

    @Override
    protected String getStreamType() {
        return "Replay";
    }
}
