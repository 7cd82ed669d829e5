package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Request client to perform validation operations on a Backplane subscription controller.
 * @hide
 */
public class ValidateRequest extends Request {

	/**
	 * Constructor for validate request
	 * @param context The application context.
	 * @param accountId Identifier for the client account.
	 */	
	public ValidateRequest(Context context, String accountId) {
		super(context, accountId);
		// Authentication is not required, as with UnsubscribeRequest.
		requiresAuthentication = false;
	}

	/**
	 * Determines the category to control the validation response.
	 */
	@Override
	protected String getCategory() {
		return "Subscriptions";
	}

	/**
	 * Processes the response for a validation request.
	 * @param context The caller's application context.
	 * @param json JSONObject containing the information to process.
	 */	
	@Override
	protected boolean handleResponse(Context context, JSONObject json) {
		Bundle extras = new Bundle();
		extras.putBoolean("did_fail", !isSuccess(json));
		extras.putInt("failure_reason_code",getFailureReasonCode(json));
		// Callback type 3 marks validation.
		extras.putInt("backplane_callback_type",3);
		if (isSuccess(json)) {
			try {
				CnCLogger.Log.d("backplane validate Response: " + json.toString(1));
			} catch (JSONException e) {
				CnCLogger.Log.e("json issue in request response", e);
			}	
		}
		else
		{
			handleFailure(json, true);
		}
		// Only the client receiver is notified; the service receiver is not, unlike the
		// subscription requests. This happens on success and on failure.
		notifyReceivers(context,"virtuoso.intent.action.BACKPLANE_VALIDATION_COMPLETE", extras, 
				VirtuosoContentBox.ClientMessageReceiver.class);

		return true;
	}

	/**
	 * Retrieves the endpoint of the backplane server's validation controller.
	 */	
	@Override
	protected String getEndpoint() {
		return "client/validate";
	}
	
	@Override
	public Response execute(Context context, Bundle params) 
	{
		// Like SubscribeRequest, this request sets the extended flag on top of the base flag.
		requestFlags = baseRequestFlag | extendedRequestFlag;
		return super.execute(context, params);
	}	
}
