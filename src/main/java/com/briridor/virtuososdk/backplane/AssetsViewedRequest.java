/*
 * Reports the viewed-asset rows held in the AssetViewed content provider to
 * "client/logAssetsViewed" and deletes them once the server accepts them. getHeader reads every
 * row through buildCompletionList, which records the highest _id seen, and attaches the rows as
 * completion_list, or sets skipRequest when there are none or attaching fails. handleResponse
 * deletes rows up to that recorded id, so getHeader must run on the same instance first for any
 * deletion to happen. execute forces the base request flags.
 */
package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.briridor.virtuososdk.database.impl.provider.AssetViewed;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Request that reports the outstanding viewed assets to the backplane */
public class AssetsViewedRequest extends Request
{
	/* highest viewed record id that was read */
    private int lastViewedId = -1;
    
    /**
     * Construct the request
     * @param c
     * @param applicationID
     */
    public AssetsViewedRequest(Context c, String applicationID) {
        super(c, applicationID);
    }  
	
	/**
	 * No projection or selection, so every stored row is read; any exception while querying or
	 * reading is logged, and the rows gathered so far are still returned with lastViewedId already
	 * raised for them.
	 */
	private JSONArray buildCompletionList(Context context) {
		JSONArray array = new JSONArray();
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(AssetViewed.Columns.CONTENT_URI(authority), null, null, null, null);
	    	int colId = cur.getColumnIndex("_id");
	    	int colAsset = cur.getColumnIndex("assetId");
	    	int uuid = cur.getColumnIndex("uuid");
	    	
	    	if (cur != null)
	    	{
	        	while (cur.moveToNext()) {
	        		int id = cur.getInt(colId);
	        		String assetId = cur.getString(colAsset);
	        		String uuidStr = cur.getString(uuid);
	        		
	        		// Keeps the maximum id rather than the last one, so row order does not matter;
	        		// ids 3, 7, 5 leave 7.
	        		if (id > this.lastViewedId) this.lastViewedId = id;
	        		
	        		JSONObject object = new JSONObject();
	        		object.put("asset", assetId);
	        		object.put("uuid", uuidStr);
	        		array.put(object);
	        	}
	    	}
		} catch (Exception e) {
			CnCLogger.Log.e(AssetsViewedRequest.class.getName(), "Could not process outstanding assets viewed.", e);
		}
		finally
		{
	    	// Closes the cursor whether reading succeeded or threw.
	    	if (cur != null)
	    	{
    		  	if (!cur.isClosed())
    		  	{
    		  		cur.close();
    		  	}
    		  	cur = null;
	    	}
		}
		
		CnCLogger.Log.d(AssetsViewedRequest.class.getName(), "Retrieved " + array.length() + " outstanding assets viewed");
		return array;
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
		if (this.isSuccess(json))
		{
			try {
			    CnCLogger.Log.d("backplane assets viewed Response: " + json.toString(1));
			} catch (JSONException e) {
					CnCLogger.Log.e("json issue in request response", e);
			}

			// -1 means no row was read; otherwise the "<=" bound removes only reported rows, so
			// with lastViewedId 7 rows 1 to 7 go and a row 8 added after the read survives for the
			// next request.
			if (lastViewedId >= 0)
			{
				try
			 	{
					int count = c.getContentResolver().delete(AssetViewed.Columns.CONTENT_URI(authority), 
							"_id<= ?", new String [] {"" + lastViewedId});
				   	CnCLogger.Log.d(AssetsViewedRequest.class.getName(), "Removed " + count + " outstanding assets viewed");
				}
				catch (Exception e)
				{
					CnCLogger.Log.e(AssetsViewedRequest.class.getName(), "Could not remove assets viewed", e);
				}
			}
		}
		else
		{
			// Rows are kept on failure, so they are sent again by the next request.
			handleFailure(json, true);
		}
		// Returns true on both the success and failure paths.
		return true;
	}
	

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.backplane.Request#getEndpoint()
	 */
	@Override
	protected String getEndpoint() {
		return "client/logAssetsViewed";
	}
	
	 /* 
     * Always send this request with the base request flags
     */
    @Override
    public Response execute(Context context, Bundle extras)
    {
        // Overwrites any flags set on this instance with the base flag before the base class runs.
        requestFlags = baseRequestFlag;
        return super.execute(context, extras);
    }

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.backplane.Request#getHeader(android.content.Context, android.os.Bundle)
	 */
	@Override
	public JSONObject getHeader(Context context, Bundle extras) {
		JSONObject header = super.getHeader(context, extras);
		
		JSONArray array = this.buildCompletionList(context);
		// An empty result, including one caused by a read error, skips the request.
		if (array.length() == 0)
		{
			// no viewed assets to report
			skipRequest = true;
			// Skips the request and sends no completion_list, the same as when the list cannot be attached.
			return header;
		}
		
		try {
			header.put("completion_list", array);
		} catch (JSONException e) {
			CnCLogger.Log.e("could not add assets", e);
			// A failed attach also skips the request, leaving the rows in place.
			skipRequest = true;
		}
		return header;
	}

}
