package com.ralrevex.orionandroid.viewmodel.recording;

import com.ralrevex.orionandroid.executors.BaseExecutable;

import java.util.List;

/**
 * The stored answers to the local recording requests of a listing, one per box; empty when there
 * are none.
 */
public class CachedRecordingByListingIdExecutable extends BaseExecutable<List<IRecordingModel>> {

    private final String listingId;

    public CachedRecordingByListingIdExecutable(String listingId) {
        this.listingId = listingId;
    }

    @Override
    public List<IRecordingModel> execute() throws Exception {
        return RecordingModelSql.readList(RecordingModelSql.BY_LISTING_ID, listingId);
    }
}
