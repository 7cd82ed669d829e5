/*
 * Reports finished downloads to the "client/checkPermissionOnDownloadComplete" endpoint. Built
 * with an asset id, it sends that one entry; built without, getHeader collects every row of the
 * OutstandingDownloadEnds provider and notes the highest _id in maxId. After a successful reply
 * handleResponse deletes rows up to that id, so rows added after the query remain for a later
 * request, and on failure nothing is deleted. An empty list sets skipRequest, and
 * requestSuccessful reads the code stored by handleResponse.
 */
package com.briridor.virtuososdk.backplane;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.briridor.virtuososdk.database.impl.provider.OutstandingDownloadEnds;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadEndPermissionRequest extends Request {

    final String assetId;
    final String uuid;
    final String reason;
    int responseCode;
    /**
     * Stays -1 unless rows were read from the provider, which also keeps the single-asset mode
     * from deleting anything.
     */
    int maxId = -1;

    public DownloadEndPermissionRequest(Context context, String url) {
        // A null asset id selects the mode that sends the stored queue.
        this(context, url, null, null, null);
    }

    public DownloadEndPermissionRequest(Context context, String url, String assetId, String uuid, String reason) {
        super(context, url);
        this.assetId = assetId;
        this.uuid = uuid;
        // The reason is upper-cased once here, e.g. "expired" becomes "EXPIRED".
        this.reason = reason != null ? reason.toUpperCase() : null;
    }

    @Override
    protected String getCategory() {
        return "Subscriptions";
    }

    @Override
    protected String getEndpoint() {
        return "client/checkPermissionOnDownloadComplete";
    }

    private JSONArray buildOutstandingList(Context context) {
        JSONArray completionList = new JSONArray();
        if (assetId == null) {
            Cursor outstanding = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                Uri uri = OutstandingDownloadEnds.Columns.CONTENT_URI(authority);
                outstanding = resolver.query(uri, null, null, null, null);
                if (outstanding != null) {
                    // A missing column gives -1, and the later getString then throws; the catch
                    // below keeps the entries already added.
                    int assetIndex = outstanding.getColumnIndex("assetId");
                    int uuidIndex = outstanding.getColumnIndex("uuid");
                    int reasonIndex = outstanding.getColumnIndex("reason");
                    int idIndex = outstanding.getColumnIndex("_id");

                    while (outstanding.moveToNext()) {
                        JSONObject r = new JSONObject();
                        r.put("asset", outstanding.getString(assetIndex));
                        r.put("uuid", outstanding.getString(uuidIndex));
                        r.put("reason", outstanding.getString(reasonIndex));
                        int id = outstanding.getInt(idIndex);
                        // The highest _id seen is kept, not the last one, since the query sets no
                        // sort order.
                        if (id > maxId) {
                            maxId = id;
                        }
                        completionList.put(r);
                    }
                }
            } catch (Exception e) {
                CnCLogger.Log.e(DownloadEndPermissionRequest.class.getName(), "Could not process outstanding downloads end.", e);
            } finally {
                if (outstanding != null && !outstanding.isClosed()) {
                    outstanding.close();
                }
            }
        } else {
            try {
                JSONObject r = new JSONObject();
                r.put("asset", assetId);
                // uuid is only added when given.
                if (uuid != null) {
                    r.put("uuid", uuid);
                }
                r.put("reason", reason);
                completionList.put(r);
            } catch (Exception e) {
                CnCLogger.Log.e(DownloadEndPermissionRequest.class.getName(), "Could not process outstanding downloads end.", e);
            }
        }
        CnCLogger.Log.d(DownloadsRemovedRequest.class.getName(), "Retrieved " + completionList.length() + " outstanding assets");
        return completionList;
    }

    @Override
    protected boolean handleResponse(Context context, JSONObject response) {
        responseCode = getFailureReasonCode(response);
        if (isSuccess(response)) {
            try {
                CnCLogger.Log.d("backplane permission end Response: " + response.toString(1));
            } catch (JSONException e) {
                CnCLogger.Log.e("json issue in request response", e);
            }
            // Deletes every row with _id up to maxId in one call; e.g. with maxId 7, rows 1 to 7
            // go and a row 8 inserted after the query stays.
            if (maxId >= 0) {
                try {
                    ContentResolver resolver = context.getContentResolver();
                    Uri uri = OutstandingDownloadEnds.Columns.CONTENT_URI(authority);
                    int count = resolver.delete(uri, "_id<= ?", new String[]{"" + maxId});
                    CnCLogger.Log.d(DownloadEndPermissionRequest.class.getName(), "Removed " + count + " outstanding assets");
                } catch (Exception e) {
                    CnCLogger.Log.e(DownloadEndPermissionRequest.class.getName(), "Could not remove assets", e);
                }
            }

        } else {
            // Rows are left in the provider, so the next request sends them again.
            handleFailure(response, true);
        }
        return true;
    }

    @Override
    public Response execute(Context context, Bundle params) {
        // Resets flags to the base value on each call; no extra flags are used.
        requestFlags = baseRequestFlag;
        return super.execute(context, params);
    }

    @Override
    public JSONObject getHeader(Context context, Bundle params) {

        JSONObject header = super.getHeader(context, params);
        JSONArray completionList = buildOutstandingList(context);
        // Nothing to report, so the request is marked to be skipped and the header goes without a
        // list.
        if (completionList.length() == 0) {
            skipRequest = true;
        } else {
            try {
                header.put("completion_list", completionList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return header;
    }

    public String getReason() {
        return reason;
    }

    public boolean requestSuccessful() {
        // Counts 0, -61, -62 and -64 as success; -63 is not in this set, unlike the start check,
        // so -63 or 5 returns false.
        return responseCode == 0 || responseCode == -61 || responseCode == -62 || responseCode == -64;
    }
}
