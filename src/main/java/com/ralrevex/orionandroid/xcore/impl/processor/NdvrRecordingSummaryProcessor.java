/*
 * Turns one recording summary response into a single DvrRecording row, written directly instead of
 * through batch storage. cache builds content values from the response and the LISTING_ID request
 * param, looks up the listing's media group id to use as season id, derives the row id with
 * DvrRecording.generateId, and chooses update or insert by counting rows with that id. It then
 * notifies observers of the recording's URI.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.processor.impl.AbstractGsonProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.utils.ContentResolverUtils;
import com.ralrevex.orionandroid.xcore.gson.response.ndvr.NdvrRecordingSummaryResponse;

public class NdvrRecordingSummaryProcessor extends AbstractGsonProcessor<NdvrRecordingSummaryResponse> {

    public static final String SYSTEM_SERVICE_KEY = "ndvr:recording:summary:processor";

    public NdvrRecordingSummaryProcessor() {
        super(NdvrRecordingSummaryResponse.class);
    }

    /**
     * Reads program_mediaGroupId from at most one Listing row whose id_as_string matches; returns
     * null when no cursor comes back, and the cursor is closed in finally even if the read throws.
     */
    private String getMediaGroupIdByListingId(String listingId) {
        String mediaGroupId = null;
        CursorModel cursor = ContentProvider.core().table(Listing.TABLE).projection("program_mediaGroupId").where("id_as_string = ?").whereArgs(listingId).limit(1).cursor();
        if (cursor != null) {
            try {
                mediaGroupId = cursor.getAsString("program_mediaGroupId");
            } finally {
                CursorUtils.close(cursor);
            }
        }
        return mediaGroupId;
    }


    @Override
    public void cache(Context context, DataSourceRequest request, NdvrRecordingSummaryResponse response) throws Exception {
        // A null response writes no row and sends no notification.
        if (response != null) {
            String listingId = request.getParam("LISTING_ID");
            ContentValues contentValues = new ContentValues();
            contentValues.put("recordingState", response.getRecordingState());
            contentValues.put("recordingId", response.getRecordingId());
            contentValues.put("recordingShowId", response.getRecordingShowId());
            contentValues.put("channelId", response.getChannelId());
            contentValues.put("source", response.getSource());
            //default type, not overwritten for existing recordings
            contentValues.put("type", "single");
            contentValues.put("listingId", listingId);
            // The season id depends on the Listing table already holding this listing; otherwise
            // the lookup can yield null.
            contentValues.put("mediaGroupRecordingSeasonId", getMediaGroupIdByListingId(listingId));
            // The id is computed only after every field is set, so whatever generateId reads from
            // the values is already in place; type is present at this point.
            long generateId = DvrRecording.generateId(contentValues);
            contentValues.put("_id", generateId);

            // Counting rows with the generated id decides the write path: a count of 0 means
            // insert, anything above means update.
            long count = ContentProvider.core().table(DvrRecording.TABLE).where("_id = ?").whereArgs(String.valueOf(generateId)).count();
            boolean isUpdateOperation = count > 0;

            // The count above and the write below are separate calls on the writable connection,
            // with no transaction around them.
            IDBConnection connection = ContentProvider.writableConnection();
            if (isUpdateOperation) {
                // Example: a stored row whose type is not single keeps its type on update, while a
                // new row is inserted with single.
                contentValues.remove("type");
                connection.update(DvrRecording.TABLE, contentValues, "_id = ?", new String[]{String.valueOf(generateId)});
            } else {
                connection.insert(DvrRecording.TABLE, contentValues);
            }
            // The notification URI is built from recordingId, not from the generated _id, so
            // observers listen per recording id.
            ContentResolverUtils.notifyChange(Uri.withAppendedPath(DvrRecording.URI, response.getRecordingId()));
        }
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

}
