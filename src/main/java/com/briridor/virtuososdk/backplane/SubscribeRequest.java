package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.subscriptions.PushTokenManager;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Request client to perform subscribe operations on a Backplane subscription controller.
 * @hide
 */
public class SubscribeRequest extends Request {

	/**
	 * A bundle parameter containing a bundle key string that reflects the auto_delete field of a subscription.
	 */
	public static final String AUTO_DELETE = "auto_delete";
	/**
	 * A bundle parameter containing a bundle key string that reflects the sequential_download field of a subscription.
	 */
	public static final String SEQUENTIAL_DOWNLOAD = "sequential_download";
	/**
	 * A bundle parameter containing a bundle key string that reflects the max_assets field of a subscription.
	 */
	public static final String MAX_ASSETS = "max_assets";
	/**
	 * A bundle parameter containing a bundle key string that reflects the max_bitrate field of a subscription.
	 */
	public static final String MAX_BITRATE = "max_bitrate";

	private String feed;
	/**
	 * Read once in the constructor, so a token that changes later is not picked up by this
	 * instance.
	 */
	private String registrationId;

	/**
	 * Constructor for a SubscribeRequest object
	 * @param context The application context.
	 * @param accountId Identifier for the client account.
	 * @param url Identifier of the feed to subscribe to.
	 */	
	public SubscribeRequest(Context context, String accountId, String url) {
		super(context, accountId);
		feed = url;
		registrationId = PushTokenManager.getInstance().getRegistrationId(context, accountId);
	}

	/**
	 * Retrieves the category of the backplane controller to which the send requests will be submitted.
	 */	
	@Override
	protected String getCategory() {
		return "Subscriptions";
	}

	/**
	 * Handles the response from an executed Subscribe request.
	 * @param context The caller's application context.
	 * @param json JSON object containing the returned values.
	 */
	@Override
	protected boolean handleResponse(Context context, JSONObject json) {
		Bundle extras = new Bundle();
		// Receivers get the outcome either way: did_fail is true when isSuccess is false.
		extras.putBoolean("did_fail", !isSuccess(json));
		extras.putInt("failure_reason_code",getFailureReasonCode(json));
		extras.putString("uuid", feed);
		// Callback type 0 marks subscribe. Unsubscribe and sync both use 1, so receivers also need
		// the action string.
		extras.putInt("backplane_callback_type",0);
		if (isSuccess(json)) {
			try {
				CnCLogger.Log.d("backplane subscribe Response: " + json.toString(1));
			} catch (JSONException e) {
				CnCLogger.Log.e("json issue in request response", e);
			}	
		}
		else
		{
			handleFailure(json, true);
		}
		// Sent on success and on failure, to both the client and the service receivers.
		notifyReceivers(context,"virtuoso.intent.action.SUBSCRIPTIONS_SUBSCRIBE", extras, 
				VirtuosoContentBox.ClientMessageReceiver.class,VirtuosoService.ServiceMessageReceiver.class);
		return true;
	}

	/**
	 * Retrieves the endpoint of the backplane server's subscription controller.
	 */		
	@Override
	protected String getEndpoint() {
		return "client/subscribe";
	}
	
	@Override
	public Response execute(Context context, Bundle params) 
	{
		requestFlags = baseRequestFlag | extendedRequestFlag;
		// params must not be null. The token is written into the caller's bundle, so the bundle is
		// changed.
		params.putString("token", registrationId);
		return super.execute(context, params);
	}

	@Override
	public JSONObject getHeader(Context c, Bundle params) {
		CnCLogger.Log.i("", "");
		JSONObject json = super.getHeader(c, params);
		try {
			json.put("feed", feed);
			// Missing keys fall back to Bundle defaults: false for the booleans and 0 for
			// max_assets and max_bitrate.
			json.put(AUTO_DELETE, params.getBoolean(AUTO_DELETE));
			json.put(SEQUENTIAL_DOWNLOAD, params.getBoolean(SEQUENTIAL_DOWNLOAD));
			json.put(MAX_ASSETS, params.getInt(MAX_ASSETS));
			long maxbitrate = params.getLong(MAX_BITRATE);
			// A negative bitrate becomes Integer.MAX_VALUE, so -1 is sent as 2147483647. Zero is
			// sent unchanged.
			if (maxbitrate < 0)
				maxbitrate = Integer.MAX_VALUE;
			json.put(MAX_BITRATE, maxbitrate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
