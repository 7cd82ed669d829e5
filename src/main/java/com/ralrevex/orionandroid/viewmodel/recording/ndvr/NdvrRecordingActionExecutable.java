/*
 * execute refuses booking types while the quota is full. Otherwise it runs perform for the action
 * type, drops the stored recording row when the result's state is UNDEFINED, and then refreshes
 * the listing's recording summary. perform sends one POST or DELETE through send and builds the
 * result from a message code, a new state and a success flag. Edit requests pick the single or
 * show URL and a boolean flag per type. After a booking, isListingLive reads the stored listing's
 * times to choose between ongoing and planned. send is also used by
 * DeleteNdvrRecordingsExecutable.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ndvr;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;
import com.ralrevex.orionandroid.tracking.utils.TimeRangeCheckerKt;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.NdvrRecordingActionParams;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.NdvrRecordingActionResult;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.service.NdvrRecordingSummaryService;
import com.ralrevex.orionandroid.xcore.impl.http.DeleteDataSourceRequest;
import com.ralrevex.orionandroid.xcore.impl.processor.PostEmptyResultProcessor;

import org.json.JSONObject;

/**
 * Does a record button action on the network recorder and names the message to show. Action
 * types: 2 books the listing and 1 its whole show (refused with message 15 while the quota code
 * says the quota is full); 3 cancels a planned recording, 0 deletes a recorded one, 4 stops an
 * ongoing one and keeps what it holds, 6 stops and deletes it; 5 cancels the show's bookings, 8
 * does so from a recorded episode and 7 stops the show. A failed request gives message 1; a done
 * one reports the subscription active (the back office took the action), so the button shows the
 * recording's new state: Record again after a cancel.
 */
public class NdvrRecordingActionExecutable extends BaseExecutable<NdvrRecordingActionResult> {

    /**
     * Supplies the action type, quota code, recording, show, listing and station ids, and the
     * past-item flag that perform reads.
     */
    private final NdvrRecordingActionParams params;

    public NdvrRecordingActionExecutable(NdvrRecordingActionParams params) {
        this.params = params;
    }

    @Override
    public NdvrRecordingActionResult execute() throws Exception {
        int type = params.getActionType();
        boolean booking = type == 1 || type == 2;
        // The quota is checked only for booking types 1 and 2, so cancels, stops and deletes go
        // ahead even when the quota is full. The refusal makes no request and changes nothing
        // stored.
        if (booking && params.getQuotaCode() == NdvrRecordingQuotaCodeExecutable.QUOTA_FULL) {
            return new NdvrRecordingActionResult(15, type, null, false);
        }
        NdvrRecordingActionResult result;
        try {
            // Any exception from the request or from the live lookup becomes message 1 with a null
            // state and a false flag. The stored row and the summary are then left as they were.
            result = perform(type);
        } catch (Exception e) {
            return new NdvrRecordingActionResult(1, type, null, false);
        }
        // UNDEFINED comes from types 3, 0 and 6, and from type 5 for an item that is not past. The
        // stored row is dropped before the summary refresh.
        if (result.getRecordingState() == RecordingState.UNDEFINED) {
            ContentProvider.core().table(DvrRecording.TABLE).where(DvrRecording.RECORDING_ID + " = ?")
                    .whereArgs(params.getRecordingId()).delete();
        }
        try {
            // The refresh runs only after a successful perform. A failure here is swallowed, so
            // the action's result is still returned.
            new NdvrRecordingSummaryService(params.getListingId()).forceUpdate(true).loadAndStore();
        } catch (Exception e) {
            // the stored state stays until the next refresh
        }
        return result;
    }

    private NdvrRecordingActionResult perform(int type) throws Exception {
        String recordingId = params.getRecordingId();
        String showId = params.getRecordingMediaGroupId();
        String channelId = params.getStationServiceId();
        switch (type) {
            case 2:
            case 1: {
                // Type 2 sends recordingType "single" and type 1 sends "show". The channel sent is
                // the station service id.
                JSONObject body = new JSONObject()
                        .put("listingId", params.getListingId())
                        .put("recordingType", type == 2 ? "single" : "show")
                        .put("channelId", channelId);
                send(new PostDataSourceRequest(Api.NdvrRecordings.getCreateRecordingUrl(), body.toString()));
                // Liveness is judged after the POST from the stored listing times. For example, a
                // single booking of a live listing gives message 3 with ONGOING, and a future one
                // gives message 2 with PLANNED. A show booking gives message 10 with the same
                // choice of state.
                boolean live = isListingLive(params.getListingId());
                RecordingState state = live ? RecordingState.ONGOING : RecordingState.PLANNED;
                return type == 2 ? new NdvrRecordingActionResult(live ? 3 : 2, type, state, true)
                        : new NdvrRecordingActionResult(10, type, state, true);
            }
            case 3:
                // Types 3 and 4 send the same single-recording request with the flag true, and
                // types 0 and 6 send it with false. Within each pair only the message code and the
                // resulting state differ.
                send(new DeleteDataSourceRequest(Api.NdvrRecordings.getEditSingleRecordingUrl(recordingId, true)));
                return new NdvrRecordingActionResult(5, type, RecordingState.UNDEFINED, true);
            case 0:
                send(new DeleteDataSourceRequest(Api.NdvrRecordings.getEditSingleRecordingUrl(recordingId, false)));
                return new NdvrRecordingActionResult(8, type, RecordingState.UNDEFINED, true);
            case 4:
                send(new DeleteDataSourceRequest(Api.NdvrRecordings.getEditSingleRecordingUrl(recordingId, true)));
                return new NdvrRecordingActionResult(6, type, RecordingState.PARTIALLY_RECORDED, true);
            case 6:
                send(new DeleteDataSourceRequest(Api.NdvrRecordings.getEditSingleRecordingUrl(recordingId, false)));
                return new NdvrRecordingActionResult(7, type, RecordingState.UNDEFINED, true);
            case 5:
                // Types 5, 8 and 7 send the same show-level request with the flag true. Type 5
                // reports RECORDED for a past item and UNDEFINED otherwise, so only a cancel of an
                // item that is not past removes the stored row.
                send(new DeleteDataSourceRequest(Api.NdvrRecordings.getEditShowRecordingUrl(showId, channelId, true)));
                return new NdvrRecordingActionResult(11, type, params.isPastItem() ? RecordingState.RECORDED
                        : RecordingState.UNDEFINED, true);
            case 8:
                send(new DeleteDataSourceRequest(Api.NdvrRecordings.getEditShowRecordingUrl(showId, channelId, true)));
                return new NdvrRecordingActionResult(12, type, RecordingState.RECORDED, true);
            case 7:
                send(new DeleteDataSourceRequest(Api.NdvrRecordings.getEditShowRecordingUrl(showId, channelId, true)));
                return new NdvrRecordingActionResult(7, type, RecordingState.PARTIALLY_RECORDED, true);
            default:
                throw new IllegalArgumentException("Undefined action type:" + type);
        }
    }

    private static boolean isListingLive(String listingId) {
        // COALESCE prefers the actual start and end times over the scheduled ones.
        CursorModel cursor = ContentProvider.core().table(Listing.TABLE)
                .projection("COALESCE(" + Listing.ACTUAL_START_TIME + ", " + Listing.START_TIME + ") AS START_TIME",
                        "COALESCE(" + Listing.ACTUAL_END_TIME + ", " + Listing.END_TIME + ") AS END_TIME")
                .where(Listing.ID_AS_STRING + " = ?").whereArgs(listingId).cursor();
        try {
            Long start = cursor == null ? null : cursor.getAsLong("START_TIME");
            Long end = cursor == null ? null : cursor.getAsLong("END_TIME");
            // A null cursor or any null time gives false, so the booking is then reported as
            // planned.
            return start != null && end != null && TimeRangeCheckerKt.isLive(start, end);
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Sends a request whose answer carries nothing to read; a failed one throws.
     */
    static void send(DataSourceRequest request) {
        // Caching is off and a forced update is requested, so each action request gets a fresh
        // answer rather than a cached one.
        request.setCacheable(false).setForceUpdateData(true);
        // Runs synchronously on the calling thread, through the OkHttp data source and the
        // processor for empty results.
        Core.with(ContextHolder.get())
                .setDataSourceRequest(request)
                .setProcessorKey(PostEmptyResultProcessor.SYSTEM_SERVICE_KEY)
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync();
    }
}
