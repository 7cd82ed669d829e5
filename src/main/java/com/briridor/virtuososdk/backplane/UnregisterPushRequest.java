package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Request client to perform unregistration push notifications from a Backplane subscription server.
 * @hide
 */
public class UnregisterPushRequest extends Request {
    
	/**
	 * Constructor for a UnregisterPushRequest
	 * @param context The application context.
	 * @param accountId Identifier for the client account.
	 */	
	public UnregisterPushRequest(Context context, String accountId) {
		super(context, accountId);
	}

	/**
	 * Determines the category for this request.
	 */
	@Override
	protected String getCategory() {
		return "Subscriptions";
	}

	/**
	 * Processes the response for the unregistration of push notifications.
	 * @param context The caller's application context.
	 * @param json JSONObject containing the information to process.
	 */	
	@Override
	protected boolean handleResponse(Context context, JSONObject json) {
		Bundle extras = new Bundle();
		// No receivers are notified. Callers read the outcome from the returned JSON, as
		// SyncRequest does with isSuccess.
		extras.putBoolean("did_fail", !isSuccess(json));
		if (isSuccess(json)) {
			try {
				CnCLogger.Log.d("backplane unregisterPush Response: " + json.toString(1));
			} catch (JSONException e) {
				CnCLogger.Log.e("json issue in request response", e);
			}	
		}
		else
		{
			handleFailure(json, true);
		}
		// Returns true whether or not the request succeeded.
		return true;
	}

	/**
	 * Determines the endpoint for this request.
	 */
	@Override
	protected String getEndpoint() {
		return "client/unregisterPush";
	}
	
	@Override
	public Response execute(Context context, Bundle params) 
	{
		// Only the base flag is set.
		requestFlags = baseRequestFlag;
		return super.execute(context, params);
	}	
}
