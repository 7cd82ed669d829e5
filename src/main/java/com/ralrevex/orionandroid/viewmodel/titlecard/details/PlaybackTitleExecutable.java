/*
 * Chooses the id column from the recording type, then queries the DvrRecording table for the TITLE
 * of the row whose id matches. It returns "" on an empty cursor. The cursor is closed in finally
 * on every path, including a thrown query.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording;
import com.ralrevex.orionandroid.executors.BaseExecutable;

/**
 * Reads a stored recording's title: a local recording (type 6) by its local id, any other by its
 * network recording id. "" when the recording isn't stored.
 */
public final class PlaybackTitleExecutable extends BaseExecutable<String> {

    /**
     * Only the value 6 changes behaviour; every other value, including unknown ones, looks the
     * recording up by RECORDING_ID.
     */
    private final int recordingType;
    private final String recordingId;

    public PlaybackTitleExecutable(int recordingType, String recordingId) {
        this.recordingType = recordingType;
        this.recordingId = recordingId;
    }

    @Override
    public final String execute() throws Exception {
        // Example: type 6 with id X matches LOCAL_RECORDING_ID = X, while type 1 with the same id
        // matches RECORDING_ID = X instead.
        String idColumn = recordingType == 6 ? DvrRecording.LOCAL_RECORDING_ID : DvrRecording.RECORDING_ID;
        // Starts as null so finally can reach it when the query throws before assignment.
        CursorModel cursorModel = null;
        try {
            cursorModel = ContentProvider.core()
                    .table(DvrRecording.TABLE)
                    .where(idColumn + " = ?")
                    .projection(DvrRecording.TITLE)
                    .whereArgs(recordingId)
                    .cursor();
            if (CursorUtils.isEmpty(cursorModel)) {
                return "";
            }
            return CursorUtils.getString(DvrRecording.TITLE, cursorModel);
        } finally {
            CursorUtils.close(cursorModel);
        }
    }
}
