package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Request client to perform subscription operations to/from a Backplane server.
 * @hide
 */
public class SubscriptionsRequest extends Request 
{

	/**
	 * Constructor for a SubscriptionsRequest object
	 * @param context The application context.
	 * @param accountId Identifier for the client account.
	 */
	public SubscriptionsRequest(Context context, String accountId) {
		super(context, accountId);
	}

	/**
	 * Returns the category of this request
	 */
	@Override
	protected String getCategory() {
		return "Subscriptions";
	}

	/**
	 * Processes the response for a Subscriptions request.
	 * @param context The caller's application context.
	 * @param json JSONObject containing the information to process.
	 */
	@Override
	protected boolean handleResponse(Context context, JSONObject json) {
		Bundle extras = new Bundle();
		extras.putBoolean("did_fail", !isSuccess(json));
		extras.putInt("failure_reason_code",getFailureReasonCode(json));
		// Callback type 2 marks the subscriptions list.
		extras.putInt("backplane_callback_type",2);
		String subscriptions = "";
		try
		{
			// A missing "subscriptions" field is logged and leaves the value as an empty string.
			// It is still sent under "uuid".
			subscriptions = json.getString("subscriptions");
		}
		catch(JSONException ex)
		{
			CnCLogger.Log.i(SubscriptionsRequest.class.getName(),"No Subscriptions",ex);
		}
		extras.putString("uuid", subscriptions);
		if (isSuccess(json)) {
			try {
				CnCLogger.Log.d("backplane subscriptions Response: " + json.toString(1));
			} catch (JSONException e) {
				CnCLogger.Log.e("json issue in request response", e);
			}	
		}
		else
		{
			handleFailure(json, true);
		}
		// Sent on success and on failure, to both the client and the service receivers.
		notifyReceivers(context,"virtuoso.intent.action._SUBSCRIPTIONS", extras, 
				VirtuosoContentBox.ClientMessageReceiver.class,VirtuosoService.ServiceMessageReceiver.class);
		return true;
	}

	/**
	 * Determines the endpoint for this request.
	 */
	@Override
	protected String getEndpoint() {
		return "client/subscriptions";
	}
	
	@Override
	public Response execute(Context context, Bundle params) 
	{
		// Only the base flag is set.
		requestFlags = baseRequestFlag;
		return super.execute(context, params);
	}	
}
