package com.ralrevex.orionandroid.viewmodel.recording;

import com.ralrevex.orionandroid.executors.BaseExecutable;

import java.util.List;

/**
 * The stored answers to the local recording requests of the listings of a media group.
 */
public class CachedRecordingByMediaGroupId extends BaseExecutable<List<IRecordingModel>> {

    private final String mediaGroupId;

    public CachedRecordingByMediaGroupId(String mediaGroupId) {
        this.mediaGroupId = mediaGroupId;
    }

    @Override
    public List<IRecordingModel> execute() throws Exception {
        return RecordingModelSql.readList(RecordingModelSql.BY_MEDIA_GROUP_ID, mediaGroupId);
    }
}
