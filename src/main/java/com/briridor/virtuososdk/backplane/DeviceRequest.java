/*
 * Sends a device request to the "client/device" endpoint and turns the reply into Device objects.
 * The type given at construction decides which extra flags execute adds and what handleResponse
 * broadcasts: a nickname reply yields one device, an enablement reply a device array, and a
 * listing reply no broadcast at all. devices runs a listing request synchronously through
 * executeToJson and parses the result directly. parseDevice marks the device whose id equals the
 * stored device id as the current one.
 */
package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.client.IBackplaneDevice;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRequest extends Request {

    public static final class RequestType {
        public static final int NICKNAME = 0;
        public static final int ENABLEMENT = 1;
        public static final int LISTING = 2;
        private RequestType() {
        }
    }
    /**
     * One of the RequestType values; fixed for the life of the request.
     */
    int requestType;

    public DeviceRequest(Context context, String urlBase, int type) {
        super(context, urlBase);
        requestType = type;
    }

    @Override
    public Response execute(Context context, Bundle params) {
        // Starting from the base flag on every call keeps flags from an earlier execute from
        // piling up; LISTING adds nothing.
        requestFlags = baseRequestFlag;
        if (requestType == RequestType.NICKNAME) {
            requestFlags |= nicknameFlags;
        }
        if (requestType == RequestType.ENABLEMENT) {
            requestFlags |= enablementFlags;
        }
        return super.execute(context, params);
    }

    @Override
    protected boolean handleResponse(Context context, JSONObject response) {

        Bundle bundle = new Bundle();
        // The failure flag and code are put for every type, though LISTING returns before anything
        // is sent.
        boolean didFail = !(isSuccess(response));
        bundle.putBoolean("did_fail", didFail);
        int failCode = getFailureReasonCode(response);
        bundle.putInt("failure_reason_code", failCode);
        if (isSuccess(response)) {
            try {
                CnCLogger.Log.d("backplane Device Response: " + response.toString(1));
            } catch (JSONException e) {
                CnCLogger.Log.e("json issue in request response", e);
            }
        }
        String intentCode;
        switch (requestType) {
            case RequestType.NICKNAME:
                intentCode = "virtuoso.intent.action.BACKPLANE_DEVICE_NICKNAME_COMPLETE";
                bundle.putInt("backplane_callback_type", 5);
                // A null response or a missing "device_information" object gives a null device in
                // the bundle.
                JSONObject device = response != null ? response.optJSONObject("device_information") : null;
                IBackplaneDevice dev = parseDevice(device);
                bundle.putParcelable("backplane_device",dev);
                break;
            case RequestType.ENABLEMENT:
                intentCode = "virtuoso.intent.action.BACKPLANE_DEVICE_ENABLE_DOWNLOAD_COMPLETE";
                bundle.putInt("backplane_callback_type", 6);
                // parseDevices never returns null, so the array key is always present, possibly
                // with zero entries.
                IBackplaneDevice[] devices = parseDevices(response);
                bundle.putParcelableArray("backplane_device_array", devices);
                break;
            default:
                return true;
        }
        notifyReceivers(context, intentCode, bundle, VirtuosoContentBox.ClientMessageReceiver.class);
        return true;
    }

    private IBackplaneDevice[] parseDevices(JSONObject response) {
        int n = 0;
        // A missing or non-array "devices" value gives an empty array; e.g. two elements give two
        // entries, and an element that is not an object gives a null entry.
        if (response != null && response.has("devices")) {

            JSONArray s = response.optJSONArray("devices");
            if (s != null) {
                n = s.length();
                IBackplaneDevice[] tmpDevs = new IBackplaneDevice[n];
                for (int i = 0; i < n; ++i) {
                    JSONObject device = s.optJSONObject(i);
                    tmpDevs[i] = parseDevice(device);
                }
                return tmpDevs;
            }
        }
        return new IBackplaneDevice[0];
    }

    private IBackplaneDevice parseDevice(JSONObject device) {

        if (null == device) {
            return null;
        }

        IBackplaneDevice dev = new Device(device);
        // Only the entry whose id equals the stored device id is marked current.
        if (dev.id().equals(backplaneSettings.getDeviceId())) {
            ((Device) dev).markCurrent();
        }
        return dev;

    }

    @Override
    protected String getCategory() {
        return "Analytics";
    }

    @Override
    protected String getEndpoint() {
        return "client/device";
    }

    /**
     * Retrieves the current client devices.
     *
     * @param context Android Context
     * @param url     URL for the Backplane service
     * @return an array of Device objects
     */
    public static IBackplaneDevice[] devices(Context context, String url) {
        DeviceRequest listRequest = new DeviceRequest(context, url, RequestType.LISTING);
        // A null reply from executeToJson is handled by parseDevices, which then returns an empty
        // array.
        JSONObject response = listRequest.executeToJson(context, new Bundle());
        return listRequest.parseDevices(response);

    }
}
