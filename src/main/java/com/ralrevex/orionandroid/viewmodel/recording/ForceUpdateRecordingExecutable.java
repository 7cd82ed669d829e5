package com.ralrevex.orionandroid.viewmodel.recording;

import com.ralrevex.orionandroid.executors.BaseExecutable;

import java.util.List;

/**
 * The answers to the local recording requests of a listing, after loading the box recordings
 * afresh; a failed load throws.
 */
public class ForceUpdateRecordingExecutable extends BaseExecutable<List<IRecordingModel>> {

    private final String listingId;

    public ForceUpdateRecordingExecutable(String listingId) {
        this.listingId = listingId;
    }

    @Override
    public List<IRecordingModel> execute() throws Exception {
        new RemoteRecordingService().forceUpdate(true).loadAndStore();
        return new CachedRecordingByListingIdExecutable(listingId).execute();
    }
}
