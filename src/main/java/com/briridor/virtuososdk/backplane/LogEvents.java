package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.database.impl.provider.EventInstance;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoEvent;
import com.briridor.virtuososdk.internal.interfaces.IVirtuosoEvent;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request that logs events to the backplane server.
 */
public class LogEvents extends Request
{
	/** The max event id in the last set of events sent. */
	private int maxEventId;
	
	/**
	 * Create a log events request from the given context and with the given user agent.
	 * @param context The calling context
	 * @param userAgent The desired user agent
	 */
	public LogEvents(Context context, String userAgent) {
		super( context, userAgent);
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
		if(isSuccess(response)){
			try {
				CnCLogger.Log.d("backplane event Response: " + response.toString(1));
			} catch ( JSONException je){
				CnCLogger.Log.e("json issue in request response", je);
			} 
		} else {
			int reason = getFailureReasonCode(response);
			// Only failure codes -8 and -9 reach handleFailure; other failures get no
			// further handling.
			if (-8 == reason || -9 == reason){
				handleFailure(response, true);
			}
		}
		
		// Returns true whether or not the server reported success.
		return true;
	}

    @Override
    protected String getEndpoint() {
        return "client/logevents";
    }

    @Override
	public Response execute(Context context, Bundle output) {
    	requestFlags = NO_GZIP;
		return super.execute(context, output);
	}
	
	@Override
	public JSONObject getHeader(Context context, Bundle extras) {
		JSONObject retVal = super.getHeader(context, extras);
		try {
			// Put the events into an array
			String authority = this.authority;
			JSONArray eventArray = new JSONArray();
			EventInstance e = new EventInstance(context, authority);
			List<IVirtuosoEvent> l = e.getEvents();
			// Reset on every header build; stays -1 when there are no stored events.
			maxEventId = -1;
			for (IVirtuosoEvent event : l) {
				// Every stored event must be a VirtuosoEvent, or this cast throws.
				VirtuosoEvent ve = (VirtuosoEvent)event;
				eventArray.put(ve.toJson());
				// Each event id must parse as an int; a non-numeric id throws
				// NumberFormatException, which the JSONException handler below does not catch. Ids
				// "3", "7", "5" leave maxEventId at 7.
				int id = Integer.parseInt(event.eventid());
				if (id> maxEventId)
					maxEventId = id;
			}
			retVal.put("events", eventArray);
		} catch (JSONException je) {
			je.printStackTrace();
		}
		return retVal;
	}
}
