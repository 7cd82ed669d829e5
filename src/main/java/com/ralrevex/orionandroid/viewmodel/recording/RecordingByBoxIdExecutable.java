package com.ralrevex.orionandroid.viewmodel.recording;

import com.ralrevex.orionandroid.executors.BaseExecutable;

/**
 * The answer of one box (its smart card id) to the local recording request of a listing (the
 * recording's id), after loading the box recordings afresh when forceUpdate is set. A model with
 * every field null when there is none.
 */
public class RecordingByBoxIdExecutable extends BaseExecutable<IRecordingModel> {

    private final String recordingId;
    private final String boxId;
    private final boolean forceUpdate;

    public RecordingByBoxIdExecutable(String recordingId, String boxId, boolean forceUpdate) {
        this.recordingId = recordingId;
        this.boxId = boxId;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public IRecordingModel execute() throws Exception {
        if (forceUpdate) {
            new RemoteRecordingService().forceUpdate(true).loadAndStore();
        }
        return RecordingModelSql.read(RecordingModelSql.BY_LISTING_AND_BOX, recordingId, boxId);
    }
}
