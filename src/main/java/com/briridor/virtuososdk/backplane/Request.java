package com.briridor.virtuososdk.backplane;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.briridor.VirtuosoSDK;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.VirtuosoClock;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the backplane server: a JSON body POSTed to
 * {@code <backplane URL>/<category>/<endpoint>}, answered by a JSON object whose
 * {@code response_header} holds {@code response_code} (0 on success, see
 * {@link CommonUtil.BackplaneResponseCode}), {@code response_string} and {@code server_time}
 * (ms since the epoch). Subclasses name the category and endpoint, add their fields to the
 * body in {@link #getHeader}, set {@link #requestFlags} in {@link #execute} and read the answer in
 * {@link #handleResponse}. The backplane URL comes from the backplane settings.
 */
public abstract class Request {

    /** The body is sent as it is, not gzip-compressed. */
    protected static final int NO_GZIP = 1;
    /** No round-trip timing is taken for the virtuoso clock. */
    protected static final int NO_CONNECTION_INTERCEPTOR = 1 << 1;
    /** The request goes out although the device is not registered. */
    protected static final int NO_AUTHENTICATOR = 1 << 2;
    /** The request may go out over a mobile network. */
    protected static final int MOBILE_NETWORK_SUPPORTED = 1 << 3;
    /** The body carries the device's description in {@code device_information}. */
    protected static final int EXTENDED_DEVICE_INFO = 1 << 4;
    /** The body carries the engine's sync state in {@code sync}. */
    protected static final int SYNC_STATE = 1 << 5;
    /** The body carries the device fields given in the parameters, in {@code device}. */
    protected static final int DEVICE_FIELDS = 1 << 6;
    /** The body carries the parameters' devices_enabled and devices_disabled lists. */
    protected static final int DEVICE_ENABLEMENT = 1 << 7;

    protected static final int baseRequestFlag = MOBILE_NETWORK_SUPPORTED;
    protected static final int extendedRequestFlag = EXTENDED_DEVICE_INFO;
    protected static final int syncRequestFlag = SYNC_STATE;
    protected static final int nicknameFlags = DEVICE_FIELDS;
    protected static final int enablementFlags = DEVICE_ENABLEMENT;

    private static final MediaType JSON = MediaType.parse("application/json");

    protected final String authority;
    protected final BackplaneSettings backplaneSettings;
    protected final WeakReference<VirtuosoClock> clockReference;

    /** Set by each execute before it calls this class's execute. */
    protected int requestFlags = baseRequestFlag;
    /** When set, the request is sent only if the network allows it (see MOBILE_NETWORK_SUPPORTED). */
    protected boolean requiresNetworkCheck = true;
    /** When set, the request is sent only by a registered device (unless NO_AUTHENTICATOR). */
    protected boolean requiresAuthentication = true;
    /** Set by getHeader when there is nothing to send; the request is then not sent. */
    protected boolean skipRequest = false;
    /** Set by getHeader when the device has no push token; the server is asked to drop its one. */
    protected boolean clearPushToken = false;

    /** Round-trip timing of the last execute: wall times and elapsed-realtime times. */
    protected boolean hasRoundTripTiming = false;
    protected long requestSentTime;
    protected long responseReceivedTime;
    protected long serverReceivedTime;
    protected long serverSentTime;

    private final Context context;

    protected Request(Context context, String authority) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.authority = authority;
        backplaneSettings = BackplaneSettings.getInstance(this.context, authority);
        clockReference = new WeakReference<>(VirtuosoClock.getInstance(this.context, authority));
    }

    /** The backplane service that takes this request, e.g. "Analytics". */
    protected abstract String getCategory();

    /** The path of this request within its category, e.g. "client/sync". */
    protected abstract String getEndpoint();

    /** Reads the server's answer (or the error object of a request that got none). */
    protected abstract boolean handleResponse(Context context, JSONObject response);

    /** The request body: the identity of this device and user, and what requestFlags ask for. */
    public JSONObject getHeader(Context context, Bundle params) {
        JSONObject json = new JSONObject();
        try {
            JSONObject header = new JSONObject();
            header.put("device_id", backplaneSettings.getDeviceId());
            header.put("external_device_id", backplaneSettings.getExternalDeviceId());
            header.put("user_id", backplaneSettings.getUserId());
            header.put("client_version", VirtuosoSDK.VERSION);
            header.put("push_token", backplaneSettings.getDevicePushToken());
            header.put("application_id", context.getPackageName());
            header.put("timestamp", System.currentTimeMillis());
            json.put("request_header", header);
            if ((requestFlags & EXTENDED_DEVICE_INFO) != 0) {
                JSONObject info = new JSONObject();
                info.put("device_id", backplaneSettings.getDeviceId());
                info.put("nick_name", backplaneSettings.getDeviceNickname());
                info.put("device_model", Build.MODEL);
                info.put("device_version", Build.VERSION.RELEASE);
                info.put("client_version", VirtuosoSDK.VERSION);
                info.put("protocol_version", "1");
                info.put("download_enabled", backplaneSettings.getDownloadEnabled());
                json.put("device_information", info);
            }
            if ((requestFlags & SYNC_STATE) != 0) {
                JSONObject sync = new JSONObject();
                sync.put("startup_time", backplaneSettings.getStartupTime());
                sync.put("last_authentication", backplaneSettings.getLastAuthentication());
                sync.put("used_download_quota", backplaneSettings.getUsedDownloadQuota());
                json.put("sync", sync);
            }
            if ((requestFlags & DEVICE_FIELDS) != 0 && params != null) {
                JSONObject device = new JSONObject();
                for (String key : params.keySet()) {
                    Object value = params.get(key);
                    if (value instanceof String)
                        device.put(key, value);
                }
                json.put("device", device);
            }
            if ((requestFlags & DEVICE_ENABLEMENT) != 0 && params != null) {
                for (String key : new String[]{"devices_enabled", "devices_disabled"}) {
                    ArrayList<String> ids = params.getStringArrayList(key);
                    json.put(key, new JSONArray(ids != null ? ids : new ArrayList<String>()));
                }
            }
        } catch (JSONException e) {
            CnCLogger.Log.e("could not build request header", e);
        }
        return json;
    }

    /** The full URL of this request, or null while the backplane settings hold no URL. */
    final String url() {
        URL base = backplaneSettings.getURL();
        if (base == null || TextUtils.isEmpty(base.toString()))
            return null;
        String url = base.toString();
        return (url.endsWith("/") ? url : url + "/") + getCategory() + "/" + getEndpoint();
    }

    /**
     * Sends this request and returns the server's response, or null when it was not sent (nothing
     * to send, no URL, no allowed network, an unregistered device) or the call failed.
     */
    public Response execute(Context context, Bundle params) {
        hasRoundTripTiming = false;
        skipRequest = false;
        clearPushToken = false;
        JSONObject body = getHeader(context, params == null ? new Bundle() : params);
        if (skipRequest) {
            CnCLogger.Log.d("nothing to send for " + getEndpoint());
            return null;
        }
        if (clearPushToken) {
            try {
                body.put("clear_push_token", true);
            } catch (JSONException e) {
                // the key and value are valid
            }
        }
        String url = url();
        if (url == null) {
            CnCLogger.Log.i("Backplane request not sent: no backplane URL (not registered yet?)");
            return null;
        }
        if (requiresNetworkCheck && !CommonUtil.NetworkHelpers.networkStatusOK(context, (requestFlags & MOBILE_NETWORK_SUPPORTED) != 0)) {
            CnCLogger.Log.i("Backplane request not sent: network not available for " + getEndpoint());
            return null;
        }
        if (requiresAuthentication && (requestFlags & NO_AUTHENTICATOR) == 0
                && backplaneSettings.getAuthenticationStatus() <= 0) {
            CnCLogger.Log.i("Backplane request not sent: device not registered for " + getEndpoint());
            return null;
        }
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url)
                    .header("User-Agent", "VirtuosoBackplane " + authority + "/" + VirtuosoSDK.VERSION);
            byte[] bytes = body.toString().getBytes("UTF-8");
            if ((requestFlags & NO_GZIP) == 0) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                    gzip.write(bytes);
                }
                bytes = out.toByteArray();
                builder.header("Content-Encoding", "gzip");
            }
            builder.post(RequestBody.create(JSON, bytes));
            OkHttpClient.Builder client = new OkHttpClient.Builder()
                    .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                    .readTimeout(30000L, TimeUnit.MILLISECONDS);
            if (CommonUtil.getSharedSSLSocketFactory() != null && CommonUtil.getSharedX509TrustManager() != null)
                client.sslSocketFactory(CommonUtil.getSharedSSLSocketFactory(), CommonUtil.getSharedX509TrustManager());
            long sentWall = System.currentTimeMillis();
            long sentElapsed = SystemClock.elapsedRealtime();
            Response response = CommonUtil.enableTls12OnPreLollipop(client).build().newCall(builder.build()).execute();
            if ((requestFlags & NO_CONNECTION_INTERCEPTOR) == 0) {
                requestSentTime = sentWall;
                serverReceivedTime = sentElapsed;
                serverSentTime = SystemClock.elapsedRealtime();
                responseReceivedTime = sentWall + (serverSentTime - serverReceivedTime);
                hasRoundTripTiming = true;
            }
            return response;
        } catch (IOException e) {
            CnCLogger.Log.w("Backplane request " + getEndpoint() + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Executes this request and hands its answer to handleResponse. Returns the answer, or an
     * object whose response_header holds INVALID_RESPONSE_CODE when there was none (never null).
     */
    public JSONObject executeToJson(Context context, Bundle params) {
        Response response = execute(context, params);
        if (response == null && skipRequest)
            return errorResponse("nothing to send");
        JSONObject json = null;
        if (response != null) {
            try {
                String text = response.body() != null ? response.body().string() : "";
                json = new JSONObject(text);
            } catch (IOException | JSONException e) {
                CnCLogger.Log.w("unreadable backplane response (HTTP " + response.code() + ")");
            } finally {
                response.close();
            }
        }
        if (json == null)
            json = errorResponse(response == null ? "no response" : "HTTP " + response.code());
        hasRoundTripTiming = hasRoundTripTiming && extractServerTime(json) > 0;
        handleResponse(context, json);
        return json;
    }

    private static JSONObject errorResponse(String why) {
        JSONObject json = new JSONObject();
        try {
            json.put("response_header", new JSONObject()
                    .put("response_code", CommonUtil.BackplaneResponseCode.INVALID_RESPONSE_CODE)
                    .put("response_string", why));
        } catch (JSONException e) {
            // the keys and values are valid
        }
        return json;
    }

    /** The response code of an answer, or INVALID_RESPONSE_CODE when it has none. */
    public static int getFailureReasonCode(JSONObject response) {
        JSONObject header = response != null ? response.optJSONObject("response_header") : null;
        if (header == null || !header.has("response_code"))
            return CommonUtil.BackplaneResponseCode.INVALID_RESPONSE_CODE;
        return header.optInt("response_code", CommonUtil.BackplaneResponseCode.INVALID_RESPONSE_CODE);
    }

    public static boolean isSuccess(JSONObject response) {
        return getFailureReasonCode(response) == CommonUtil.BackplaneResponseCode.SUCCESS;
    }

    /** The server's message of an answer, or "" when it has none. */
    public static String getResponseString(JSONObject response) {
        JSONObject header = response != null ? response.optJSONObject("response_header") : null;
        return header != null ? header.optString("response_string", "") : "";
    }

    /** The server's time (ms since the epoch) in an answer, or 0 when it has none. */
    protected long extractServerTime(JSONObject response) {
        JSONObject header = response != null ? response.optJSONObject("response_header") : null;
        return header != null ? header.optLong("server_time", 0) : 0;
    }

    /**
     * Logs a failed answer. With updateStatus, an answer that says the credentials are no longer
     * valid or the device is no longer registered is written to the authentication status.
     */
    protected void handleFailure(JSONObject response, boolean updateStatus) {
        int code = getFailureReasonCode(response);
        CnCLogger.Log.w("Backplane " + getEndpoint() + " failed: " + code + " " + getResponseString(response));
        if (!updateStatus)
            return;
        if (code == CommonUtil.BackplaneResponseCode.INVALID_CREDENTIALS) {
            backplaneSettings.setAuthenticationStatus(CommonUtil.BackplaneAuthStatus.AUTHENTICATION_EXPIRED).save();
        } else if (code == CommonUtil.BackplaneResponseCode.UNREGISTERED_DEVICE) {
            backplaneSettings.setAuthenticationStatus(CommonUtil.BackplaneAuthStatus.UNREGISTERED_REMOTELY).save();
        }
    }

    /** Sends the action with the extras to each of the given receivers of this application. */
    protected final void notifyReceivers(Context context, String action, Bundle extras, Class<?>... receivers) {
        for (Class<?> receiver : receivers) {
            Intent intent = new Intent(action);
            intent.setComponent(new ComponentName(context.getPackageName(), receiver.getName()));
            if (extras != null)
                intent.putExtras(extras);
            context.sendBroadcast(intent);
        }
    }
}
