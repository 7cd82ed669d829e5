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
 * A Request client to perform unsubscribe operations from a Backplane subscription controller.
 * @hide
 */
public class UnsubscribeRequest extends Request {

	private String feed;
	
	/**
	 * Constructor for a UnsubscribeRequest object
	 * @param context The application context.
	 * @param accountId Identifier for the client account.
	 * @param url Identifier of the feed to unsubscribe from.
	 */	
	public UnsubscribeRequest(Context context, String accountId, String url) 
	{
		super(context, accountId);
		feed = url;
		// Unlike SubscribeRequest, this request clears requiresAuthentication.
		requiresAuthentication = false;
	}

	/**
	 * Determines the category of the backplane server to control the unsubscription response.
	 */
	@Override
	protected String getCategory() {
		return "Subscriptions";
	}

	/**
	 * Processes the response from executing an Unsubscribe request.
	 * @param context The caller's application context.
	 * @param json JSONObject containing the information to process.
	 */	
	@Override
	protected boolean handleResponse(Context context, JSONObject json) {
		Bundle extras = new Bundle();
		extras.putBoolean("did_fail", !isSuccess(json));
		extras.putInt("failure_reason_code",getFailureReasonCode(json));
		// The feed given at construction is echoed back so receivers can tell which unsubscribe
		// finished.
		extras.putString("uuid", feed);
		// Callback type 1 is also used by sync, so receivers also need the action string to tell
		// them apart.
		extras.putInt("backplane_callback_type",1);
		if (isSuccess(json)) {
			try {
				CnCLogger.Log.d("backplane unsubscribe Response: " + json.toString(1));
			} catch (JSONException e) {
				CnCLogger.Log.e("json issue in request response", e);
			}	
		}
		else
		{
			handleFailure(json, true);
		}
		// Sent on success and on failure, to both the client and the service receivers.
		notifyReceivers(context,"virtuoso.intent.action.SUBSCRIPTIONS_UNSUBSCRIBE", extras, 
				VirtuosoContentBox.ClientMessageReceiver.class,VirtuosoService.ServiceMessageReceiver.class);
				
		
		return true;
	}

	/**
	 * Retrieves the endpoint of the backplane server's subscription controller.
	 */	
	@Override
	protected String getEndpoint() {
		return "client/unsubscribe";
	}
	
	@Override
	public Response execute(Context context, Bundle params) 
	{
		// Only the base flag is set, unlike SubscribeRequest, which also sets the extended flag.
		requestFlags = baseRequestFlag;
		return super.execute(context, params);
	}	
	@Override
	public JSONObject getHeader(Context c, Bundle params) {
		
		JSONObject json = super.getHeader(c, params);
		try {
			// With org.json, putting a null feed removes the key, so the header then has no "feed"
			// field.
			json.put("feed", feed);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
}
