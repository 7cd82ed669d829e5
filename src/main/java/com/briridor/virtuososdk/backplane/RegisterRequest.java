package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.database.impl.provider.EventInstance;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request that registers the SDK with the backplane server.
 */
public class RegisterRequest extends Request
{
	/** Boolean used to determine if we are registering or unregistering */
	private boolean registering = true;
	/** Boolean used to determine if we are processing a remote wipe or an intentional unregistration. */
    private boolean remoteWipe = true;
	
    /**
     * Create a registration request from the given context and with the given user agent.
     * 
     * @param context The calling context
     * @param userAgent The desired user agent
     * @param reg <code>true</code> if registering
     * @param remoteWipe <code>true</code> if this is as a result of a remote wipe
     */
	public RegisterRequest(Context context, String userAgent, boolean reg, boolean remoteWipe) {
		super( context, userAgent); 
		this.registering = reg;
		this.remoteWipe = remoteWipe;
		// Register and deregister requests are sent without the network check.
		requiresNetworkCheck = false;
	}

	@Override
	protected String getCategory() {
		return 	"Analytics";
	}
	
	@Override
	protected boolean handleResponse(Context context, JSONObject response) {
	    Bundle b = new Bundle();
	    b.putBoolean("did_fail", !isSuccess(response));
	    b.putInt("failure_reason_code", getFailureReasonCode(response));
	    b.putBoolean("virtuoso.intent.action.BACKPLANE_REMOTE_WIPE.remote", remoteWipe);
	    // set the type as well
	    int type = registering ? 2 : 4;
	    b.putInt("backplane_callback_type", type);
	    // determine the action to use for our callback 
	    String action =  registering ? "virtuoso.intent.action.BACKPLANE_REGISTRATION_COMPLETE" : "virtuoso.intent.action.BACKPLANE_UNREGISTRATION_COMPLETE";
		if(isSuccess(response)){
			try {
				// Clear out any events on unregistration
				if (!registering) {
					// Uses the authority from CommonUtil, not this request's authority field.
					EventInstance e = new EventInstance(context, CommonUtil.getAuthority(context));
					e.deleteAllEvents();
				}
				CnCLogger.Log.d("backplane reg Response: " + response.toString(1));
			} catch ( JSONException je){
				CnCLogger.Log.e("json issue in request response", je);
			} 
		} else {
			handleFailure(response, true);
		}
		// The completion broadcast goes out on success and failure alike; receivers tell them
		// apart by did_fail.
		notifyReceivers(context, action, b, VirtuosoService.ServiceMessageReceiver.class);
		return true;
	}

    @Override
    protected String getEndpoint() {
        return "client/register";
    }

    @Override
	public Response execute(Context context, Bundle output) {
    	// Unlike the other requests here, registration also opts out of the connection interceptor
    	// and the authenticator.
    	requestFlags = NO_GZIP | NO_CONNECTION_INTERCEPTOR | NO_AUTHENTICATOR | MOBILE_NETWORK_SUPPORTED;
		return super.execute(context, output);
	}
	
	@Override
	public JSONObject getHeader(Context context, Bundle extras) {
		JSONObject retVal = super.getHeader(context, extras);
		try {
			// Register and deregister share one endpoint; only this action value tells them apart.
			if (registering)
				retVal.put("action", "register");
			else
				retVal.put("action", "deregister");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retVal;
	}
}
