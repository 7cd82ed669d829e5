/*
 * Reports assets removed from the device to the "client/downloadsRemoved" endpoint. getHeader
 * reads every row of the OutstandingDownloadsRemoved provider, sending the asset ids as "assets"
 * and asset/uuid pairs as "assets_detailed", and records the highest _id in maxRemovedId. After a
 * successful reply handleResponse deletes rows up to that id; on failure the rows stay for the
 * next run. With no rows, or when reading them fails, the request is skipped.
 */
package com.briridor.virtuososdk.backplane;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.briridor.virtuososdk.database.impl.provider.OutstandingDownloadsRemoved;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadsRemovedRequest extends Request {

    /**
     * Set while building the header and read in handleResponse, so getHeader has to run first; -1
     * means no rows were read.
     */
    private int maxRemovedId = -1;

    @Override
    public JSONObject getHeader(Context context, Bundle params) {
        JSONObject header = super.getHeader(context, params);
        JSONObject removedAssets = buildRemovedAssets(context);
        try {
            // If buildRemovedAssets failed before adding its arrays, get throws here and the catch
            // below skips the request.
            JSONArray dict = (JSONArray) removedAssets.get("assets");
            JSONArray dictDetailed = (JSONArray) removedAssets.get("assets_detailed");
            // Both arrays hold one entry per row, so checking one length is enough.
            if (dict.length() == 0) {
                skipRequest = true;
            } else {
                header.put("assets", dict);
                header.put("assets_detailed", dictDetailed);
            }
        } catch (JSONException e) {
            CnCLogger.Log.e(DownloadsRemovedRequest.class.getName(), "could not add assets", e);
            skipRequest = true;
        }
        return header;
    }

    private JSONObject buildRemovedAssets(Context context) {
        JSONObject header = new JSONObject();
        JSONArray dict = new JSONArray();
        JSONArray dictDetailed = new JSONArray();
        Cursor removed = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = OutstandingDownloadsRemoved.Columns.CONTENT_URI(authority);
            removed = resolver.query(uri, null, null, null, null);
            int idIndex = removed.getColumnIndex("_id");
            int assetIndex = removed.getColumnIndex("assetId");
            int uuidIndex = removed.getColumnIndex("uuid");
            if (removed != null) {
                while (removed.moveToNext()) {
                    int id = removed.getInt(idIndex);
                    String assetId = removed.getString(assetIndex);
                    String uuid = removed.getString(uuidIndex);
                    // The highest _id is tracked since the query gives no sort order.
                    if (id > maxRemovedId) {
                        maxRemovedId = id;
                    }
                    // The bare asset id and the asset/uuid object are added in the same row order
                    // in both arrays.
                    dict.put(assetId);
                    JSONObject ad = new JSONObject();
                    ad.put("asset", assetId);
                    ad.put("uuid", uuid);
                    dictDetailed.put(ad);
                }
            }
            header.put("assets", dict);
            header.put("assets_detailed", dictDetailed);
        } catch (Exception e) {
            // Any failure before the two puts leaves the returned object without "assets", which
            // getHeader turns into a skipped request.
            CnCLogger.Log.e(DownloadsRemovedRequest.class.getName(), "Could not process outstanding downloads removed.", e);
        } finally {
            if (removed != null && !removed.isClosed()) {
                removed.close();
            }
        }
        CnCLogger.Log.d(DownloadsRemovedRequest.class.getName(), "Retrieved " + dict.length() + " outstanding assets");
        return header;
    }

    @Override
    protected String getCategory() {
        return "Subscriptions";
    }

    @Override
    protected String getEndpoint() {
        return "client/downloadsRemoved";
    }

    public DownloadsRemovedRequest(Context context, String url) {
        super(context, url);
    }

    @Override
    protected boolean handleResponse(Context context, JSONObject response) {
        if (isSuccess(response)) {
            try {
                CnCLogger.Log.d("backplane downloads removed Response: " + response.toString(1));
            } catch (JSONException e) {
                CnCLogger.Log.e("json issue in request response", e);
            }
            // Deletes rows with _id up to the highest one sent; e.g. rows 3, 4 and 9 read give
            // maxRemovedId 9, and a row 10 added later stays.
            if (maxRemovedId >= 0) {
                try {
                    ContentResolver resolver = context.getContentResolver();
                    Uri uri = OutstandingDownloadsRemoved.Columns.CONTENT_URI(authority);
                    int count = resolver.delete(uri, "_id<= ?", new String[]{"" + maxRemovedId});
                    CnCLogger.Log.d(DownloadsRemovedRequest.class.getName(), "Removed " + count + " outstanding assets");
                } catch (Exception e) {
                    CnCLogger.Log.e(DownloadsRemovedRequest.class.getName(), "Could not remove assets", e);
                }
            }

        } else {
            // Rows are not deleted, so the same assets are sent again next time.
            handleFailure(response, true);
        }
        return true;
    }

    @Override
    public Response execute(Context context, Bundle params) {
        // Flags are reset to the base value on each call.
        requestFlags = baseRequestFlag;
        return super.execute(context, params);
    }


}
