/*
 * Sends a local recording request to the box endpoint as JSON on a background thread. It then
 * reads back the stored answer for the first recording in the response, by its listing and smart
 * card ids. The result or any exception goes to the IUpdate callback on that worker thread, not
 * the caller's. deleteRecordingByListingId instead runs synchronously on the caller's thread.
 */
package com.ralrevex.orionandroid.viewmodel.recording;

import android.content.ContentValues;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;

import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.model.recordings.RecordingRequest;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;
import com.ralrevex.orionandroid.xcore.gson.response.RecordingResponse;
import com.ralrevex.orionandroid.xcore.impl.model.Recording;
import com.ralrevex.orionandroid.xcore.impl.processor.PostRecordingProcessor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks the customer's set-top box to record a listing and keeps the box's answer in the recording
 * table; the stored answer (or null when the box sent none) goes to the caller, off the main
 * thread.
 */
public class RecordingEditor implements IRecordingEditor {

    /**
     * RemoteRecordingService passes the same data source key inline.
     */
    private static final String DATA_SOURCE_KEY = "xcore:okhttpdatasource";

    /**
     * There is one worker thread per editor, so posts from the same editor run one at a time in
     * the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void postRecording(final RecordingRequest requestBody, final IUpdate<IRecordingModel> iUpdate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // executeSync blocks the worker until the POST completes and
                    // PostRecordingProcessor has run on the response.
                    RecordingResponse response = (RecordingResponse) Core.with(ContextHolder.get())
                            .setDataSourceRequest(new PostDataSourceRequest(Api.Mediaboxes.getRemoteRecordingURI(),
                                    IGsonFactory.Impl.get().getInstance().toJson(requestBody)))
                            .setProcessorKey(PostRecordingProcessor.SYSTEM_SERVICE_KEY)
                            .setDataSourceKey(DATA_SOURCE_KEY)
                            .executeSync();
                    // Only the first returned recording is looked up. A null response, null
                    // recordings or an empty array leave the model null, and onResult then
                    // receives null.
                    ContentValues[] recordings = response != null ? response.getRecordings() : null;
                    IRecordingModel model = null;
                    if (recordings != null && recordings.length > 0) {
                        // Reading back through RecordingModelSql adds the station, program and box
                        // type from its joins, which the raw ContentValues do not carry.
                        model = RecordingModelSql.read(RecordingModelSql.BY_LISTING_AND_BOX,
                                recordings[0].getAsString(Recording.LISTING_ID),
                                recordings[0].getAsString(Recording.SMART_CARD_ID));
                    }
                    iUpdate.onResult(model);
                } catch (Exception e) {
                    iUpdate.onError(e);
                }
            }
        });
    }

    @Override
    public void deleteRecordingByListingId(String listingId) {
        // Only the listing id is matched, so the stored answers from every box for that listing
        // are deleted.
        ContentProvider.core().table(Recording.TABLE)
                .where(Recording.LISTING_ID + "=?")
                .whereArgs(listingId)
                .delete();
    }
}
