/*
 * Asks the "client/checkPermissionPreDownloadStart" endpoint whether one asset may start
 * downloading. getHeader adds the asset id, the uuid when given and asset_mad when non-negative;
 * handleResponse stores the reply code and builds the permission object. downloadPermitted and
 * getPermissionResponseCode then read that stored code, so they are meaningful only after a
 * response was handled.
 */
package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.client.IAssetPermission;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadStartPermissionRequest extends Request {

	final String assetId;
    final String uuid;
    final Integer assetMad;
    int responseCode;
    /**
     * Null until handleResponse runs, and still null if building it from JSON throws.
     */
    private IAssetPermission assetPermission;


    public DownloadStartPermissionRequest(Context context, String url, String assetId, String uuid, Integer assetMad) {
        super(context, url);
        this.assetId = assetId;
        this.uuid = uuid;
        this.assetMad = assetMad;
    }


    @Override
    public Response execute(Context context, Bundle params) {
        // Only the base flag is used; it is reset on each call.
        requestFlags = baseRequestFlag;
        return super.execute(context, params);
    }

    @Override
    protected boolean handleResponse(Context context, JSONObject response) {
        responseCode = getFailureReasonCode(response);
        // Accepted codes are 0, -61 to -64 and every positive code; e.g. 5 is parsed from the
        // reply, while -10 takes the fixed denial below.
        boolean success = responseCode == 0 || responseCode == -61 || responseCode == -62 || responseCode == -63 || responseCode == -64 || (responseCode > 0);
        if (success) {
            try {
                CnCLogger.Log.d("backplane permission start Response: " + response.toString(1));
                assetPermission = AssetPermissionResponse.fromJson(response, responseCode);
            } catch (JSONException e) {
                CnCLogger.Log.e("json issue in request response", e);
            }
        } else {
            // Fixed values are used instead of the reply on failure.
            assetPermission = new AssetPermissionResponse(-2, Integer.MAX_VALUE, Integer.MAX_VALUE);
            handleFailure(response, true);
        }
        return true;
    }

    public IAssetPermission getAssetPermission() {
        return assetPermission;
    }

    @Override
    public JSONObject getHeader(Context context, Bundle params) {
        JSONObject header = super.getHeader(context, params);
        try {
            header.put("asset", assetId);
            if (uuid != null) {
                header.put("uuid", uuid);
            }
            // An asset_mad of 0 is sent; null or negative values leave the key out.
            if (assetMad != null && assetMad >= 0) {
                header.put("asset_mad", assetMad);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return header;
    }

    public boolean downloadPermitted() {
        // permitted for 0 error
        // will deny for any other code inc -61 -62 -63 -64
        return responseCode == 0;
    }

    /**
     * @return Permission response code depending on receipt validation state.
     * Will return -300 for a positive response code and -1 for any other unexpected code.
     */
    public int getPermissionResponseCode() {
        // Codes accepted by handleResponse pass through unchanged; e.g. -63 stays -63, 12 becomes
        // -300, -10 becomes -1.
        switch (responseCode) {
            case 0:
            case -61:
            case -62:
            case -63:
            case -64:
                return responseCode;
            default:
                if (responseCode > 0) {
                    return -300;
                } else {
                    return -1;
                }

        }
    }

    @Override
    protected String getCategory() {
        return "Subscriptions";
    }
    @Override
    protected String getEndpoint() {
        return "client/checkPermissionPreDownloadStart";
    }

}
