package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.briridor.virtuososdk.subscriptions.PushTokenManager;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request that registers the push token with the backplane server.
 */
public class RegisterPushRequest extends Request {

	/**
	 * Create a push registration request from the given context and with the given user agent.
	 *
	 * @param context   The calling context
	 * @param userAgent The desired user agent
	 */
	public RegisterPushRequest(Context context, String userAgent) {
		super(context, userAgent);
	}

	@Override
	protected String getCategory() {
		return "Subscriptions";
	}

	@Override
	protected boolean handleResponse(Context context, JSONObject response) {
		Bundle b = new Bundle();
		b.putBoolean("did_fail", !isSuccess(response));
		if (isSuccess(response)) {
			try {
				CnCLogger.Log.d("backplane regpush Response: " + response.toString(1));
			} catch (JSONException je) {
				CnCLogger.Log.e("json issue in request response", je);
			}
		} else {
			// Every failure goes to handleFailure, whatever its reason code, unlike
			// LogEvents, which handles only -8 and -9.
			handleFailure(response, true);
		}
		return true;
	}

	@Override
	protected String getEndpoint() {
		return "client/registerPush";
	}

	@Override
	public Response execute(Context context, Bundle output) {
		// Unlike event logging, this request is also allowed over a mobile network.
		requestFlags = NO_GZIP | MOBILE_NETWORK_SUPPORTED;
		return super.execute(context, output);
	}

	@Override
	public JSONObject getHeader(Context context, Bundle extras) {
		JSONObject retVal = super.getHeader(context, extras);
		String authority = this.authority;

		String registrationId = PushTokenManager.getInstance().getRegistrationId(context, authority);
		// Flag the request when no push token is stored
		if (TextUtils.isEmpty(registrationId)) {
			// This is the only place the flag is touched, and only to set it; a stored token does
			// not reset it to false.
			this.clearPushToken = true;
		}
		return retVal;
	}
}
