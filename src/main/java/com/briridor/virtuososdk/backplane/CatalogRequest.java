package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** Request for the backplane catalog */
public class CatalogRequest extends Request
{
	
    /**
     * When false, no filter is sent and since is ignored.
     */
    boolean subscribedOnly;
    long since;
    /**
     * Construct a catalog request.
     *  
     * @param subscribedOnly when true a filter with the subscribed flag and since value is sent
     * @param since value sent in the filter
     * @param c
     * @param applicationID
     */
    public CatalogRequest(Context c, String applicationID, long since, boolean subscribedOnly) {
        super(c, applicationID);
        this.subscribedOnly = subscribedOnly;
        this.since = since;
    }  
	
	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.backplane.Request#getCategory()
	 */
	@Override
	protected String getCategory() {
		return "Subscriptions";
	}
	
	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.backplane.Request#handleResponse(android.content.Context, org.json.JSONObject)
	 */
	@Override
	protected boolean handleResponse(Context c, JSONObject json) {
		// The response is not inspected, and the method always returns true.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.backplane.Request#getEndpoint()
	 */
	@Override
	protected String getEndpoint() {
		return "client/catalog";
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
		try {
			// The filter is added only when subscribedOnly is set, so "subscribed" is always true
			// when it is sent.
			if(this.subscribedOnly)
			{
				JSONObject filter = new JSONObject();
				filter.put("subscribed", subscribedOnly);
				filter.put("since", this.since);
				header.put("filter", filter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return header;
	}

}
