/*
 * Builds the nDVR analytics model for one stored recording. It runs a raw SQL query through the
 * content provider and copies the matching row into an NdvrConvivaModel builder. The query
 * left-joins the channel table on station id, so a recording whose channel is not stored still
 * yields a row, with null station fields. execute returns null when no row matches. Otherwise
 * buildBaseConvivaModel fills the builder from the cursor first, and the recording fields are set
 * on top of it. getStreamType labels the stream "nDVR".
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import android.net.Uri;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording;

/**
 * nDVR model of a stored recording, read with its station. recordingFlow is the player's flow
 * number, sent as the session tag. Null when the recording is not stored.
 */
public class RecordingConvivaExecutable extends BaseConvivaExecutable<IBaseConvivaModel> {

    /**
     * Title and recording id are aliased as ASSET_NAME and CONTENT_ID, while the other columns
     * keep their entity names, which is how execute reads them back. The LEFT JOIN keeps the
     * recording row when no channel matches, leaving the station columns null. The single ? is
     * bound to recordingId.
     */
    private static final String SQL_RECORDING_INFO = "SELECT r." + DvrRecording.TITLE + " AS ASSET_NAME, r."
            + DvrRecording.RECORDING_ID + " AS CONTENT_ID, r." + DvrRecording.SHOW_TITLE + ", r." + DvrRecording.EPISODE_TITLE
            + ", r." + DvrRecording.EPISODE_NUMBER + ", r." + DvrRecording.SEASON_NUMBER + ", r." + DvrRecording.MINIMUM_AGE
            + ", r." + DvrRecording.IS_ADULT + ", r." + DvrRecording.GENRES + ", c." + Channel.STATION_ID + ", c."
            + Channel.STATION_TITLE + " FROM " + DvrRecording.TABLE + " AS r LEFT JOIN " + Channel.TABLE + " AS c ON c."
            + Channel.STATION_ID + " = r." + DvrRecording.CHANNEL_ID + " WHERE r." + DvrRecording.RECORDING_ID + " = ?";

    private final String recordingId;
    /**
     * Sent as the category, as its decimal string: flow 3 becomes "3".
     */
    private final int recordingFlow;

    public RecordingConvivaExecutable(String recordingId, int recordingFlow) {
        this.recordingId = recordingId;
        this.recordingFlow = recordingFlow;
    }

    @Override
    public NdvrConvivaModel execute() throws Exception {
        // Wraps the raw SQL in a query URI addressed to the DvrRecording content URI.
        Uri uri = ModelContract.getSQLQueryUri(SQL_RECORDING_INFO, ModelContract.getUri(DvrRecording.class));
        CursorModel cursor = ContentProvider.core().uri(uri).whereArgs(recordingId).cursor();
        try {
            // When no recording matches, this returns null, and the finally block still closes the
            // cursor.
            if (CursorUtils.isEmpty(cursor) || !cursor.moveToFirst()) {
                return null;
            }
            NdvrConvivaModel.Builder builder = buildBaseConvivaModel(cursor, NdvrConvivaModel.builder());
            String stationId = cursor.getString(Channel.STATION_ID);
            String stationTitle = cursor.getString(Channel.STATION_TITLE);
            String showTitle = cursor.getString(DvrRecording.SHOW_TITLE);
            String episodeTitle = cursor.getString(DvrRecording.EPISODE_TITLE);
            // Without an episode title the show title serves as episode name: episode null and
            // show "News" give "News". The station id and title fill both the content and display
            // provider fields, and the title also fills the channel.
            return builder.setEpisodeName(episodeTitle == null ? showTitle : episodeTitle)
                    .setEpisodeNumber(cursor.getString(DvrRecording.EPISODE_NUMBER))
                    .setSeason(cursor.getString(DvrRecording.SEASON_NUMBER))
                    .setContentProvider(stationId)
                    .setContentProviderName(stationTitle)
                    .setDisplayProvider(stationId)
                    .setDisplayProviderName(stationTitle)
                    .setChannel(stationTitle)
                    .setShow(showTitle)
                    .setAdult(cursor.getBoolean(DvrRecording.IS_ADULT))
                    .setGenre(cursor.getString(DvrRecording.GENRES))
                    .setPinAge(cursor.getString(DvrRecording.MINIMUM_AGE))
                    .setCategory(String.valueOf(recordingFlow))
                    .build();
        } finally {
            // Runs on every exit path, so the cursor is closed whether a model is built, null is
            // returned or a read throws.
            CursorUtils.close(cursor);
        }
    }

    @Override
    protected String getStreamType() {
        return "nDVR";
    }
}
