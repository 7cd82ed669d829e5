package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.briridor.virtuososdk.client.IBackplaneDevice;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** De-register a device from the backplane */
public class DeregisterDeviceRequest extends Request
{
	
	final String deviceId;
	
	/**
	 * Construct a request to de-register a device
	 * @param c
	 * @param applicationID
	 * @param deviceId the device to de-register
	 */
	public DeregisterDeviceRequest(Context c, String applicationID, String deviceId) {
		super(c, applicationID);
		this.deviceId = deviceId;
	}  
	
	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.backplane.Request#getCategory()
	 */
	@Override
	protected String getCategory() {
		return "Analytics";
	}
	
	/**
	 * Returns an empty array when the payload is null or has no "devices" array. Entries that are
	 * not objects stay null at their index, so the result length equals the JSON array length.
	 */
	private IBackplaneDevice[] parseDevices(JSONObject payload) {

		if (payload != null)
		{
			if (payload.has("devices"))
			{
				JSONArray array = payload.optJSONArray("devices");
				
				if (array != null)
				{
					int count = array.length();
					IBackplaneDevice[] rc = new IBackplaneDevice[count];
					for (int i = 0; i < count; i++)
					{
						JSONObject d = array.optJSONObject(i);
						Device dev = d == null ? null : new Device(d); 
						if (dev != null)
						{
							// id() comes from optString and is never null here, so equals cannot
							// throw.
							if (dev.id().equals(backplaneSettings.getDeviceId()))
							{
								dev.markCurrent();
							}
						}

						rc[i] = dev;
					}
					
					return rc;
				}
			}
		}
		
		return new IBackplaneDevice[0];
	}
	
	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.backplane.Request#handleResponse(android.content.Context, org.json.JSONObject)
	 */
	@Override
	protected boolean handleResponse(Context c, JSONObject json) {

		// did_fail, failure_reason_code and callback type 7 are always set, and the device array
		// is added only on success. The unregistered intent below is sent in both cases.
		Bundle bundle = new Bundle();
		bundle.putBoolean("did_fail", !isSuccess(json));
		bundle.putInt("failure_reason_code", getFailureReasonCode(json));
		bundle.putInt("backplane_callback_type", 7);
		if (isSuccess(json))
		{
			try {
			    CnCLogger.Log.d("backplane deregdevice Response: " + json.toString(1));

			} catch (JSONException e) {
					CnCLogger.Log.e("json issue in request response", e);
			}
			
			IBackplaneDevice[] devices = this.parseDevices(json);
			bundle.putParcelableArray("backplane_device_array", devices);
		}
		else
		{
			handleFailure(json, true);
		}

		//Send final intent
		notifyReceivers(c, "virtuoso.intent.action.ACTION_BACKPLANE_DEVICE_UNREGISTERED", bundle, VirtuosoContentBox.ClientMessageReceiver.class);

		return true;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.backplane.Request#getEndpoint()
	 */
	@Override
	protected String getEndpoint() {
		return "client/deregisterDevice";
	}
	
    
    /* 
     * Always send this request with the base request flags
     */
    @Override
    public Response execute(Context context, Bundle extras)
    {
        requestFlags = baseRequestFlag;
    
        return super.execute(context, extras);
    }
    
	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.backplane.Request#getHeader(android.content.Context, android.os.Bundle)
	 */
	@Override
	public JSONObject getHeader(Context context, Bundle extras) {
		JSONObject header = super.getHeader(context, extras);

		/* check has a device Id or not */
		if (TextUtils.isEmpty(this.deviceId))
		{
			// A null or empty device id skips the request and leaves device_id out of the header.
			skipRequest = true;
		}
		else
		{
			try {
				header.put("device_id", this.deviceId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return header;
	}
}
