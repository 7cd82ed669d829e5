/*
 * Builds a backplane request that adds a generated test video asset to a feed through the
 * "external/feed/addAsset" endpoint. The two-argument constructor passes a null feed id, which the
 * three-argument constructor replaces with the default test feed name. execute forces the base
 * request flags before handing over to Request.execute. getHeader extends the base header with a
 * "request" object holding the feed uuid and an asset with a random uuid and time-stamped
 * metadata. handleResponse only logs the reply and always reports true.
 */
package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** Special request that will add a test asset to a feed, by default the client test feed */
public class AddItemAndNotifyDeviceRequest extends Request
{
    /**
     * Target feed for the asset; after construction it is never null.
     */
    private String feedUuid = null;

    /**
     * private time formatter - 24 hour with .ms
     */
    private final static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat ("H:mm:ss.S");

    /**
     * Construct a request that adds a test asset to the default test feed.
     * @param context
     * @param applicationID
     */
    public AddItemAndNotifyDeviceRequest(Context context, String applicationID) {
        // Passes null on purpose so the three-argument constructor selects the default test feed.
        this(context, applicationID, null);
    }  
    
    public AddItemAndNotifyDeviceRequest(Context context, String applicationID, String feedUuid) {
        super(context, applicationID);
        // Only null selects the default; an empty string is kept as given.
        if (feedUuid == null)
            this.feedUuid = "CLIENT_ADD_ITEM_TEST_FEED";
        else
            this.feedUuid = feedUuid;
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
		
		CnCLogger.Log.i("AddItemAndNotifyDeviceRequest::handleComplete");
		if (json != null) {
			try {
				// toString(4) indents by four spaces; a JSONException here is only printed, and
				// the method returns true for any reply, including a null one.
				CnCLogger.Log.i("add Response: " + json.toString(4));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.backplane.Request#getEndpoint()
	 */
	@Override
	protected String getEndpoint() {
		return "external/feed/addAsset";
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
		try {
			JSONObject feedRequest = new JSONObject();
			feedRequest.put("feed_uuid", this.feedUuid);
			
            JSONObject asset = new JSONObject();
            // A new random UUID on each getHeader call, so each call describes a different asset.
            UUID uuid = UUID.randomUUID();
            asset.put("uuid", "" + uuid.toString());
            // Time of day only, with the hour unpadded and the milliseconds as a plain number; at
            // 9:05:03 plus 42 ms it gives "9:05:03.42", so the title reads "[9:05:03.42]
            // CLIENT_ADD_ITEM_TEST_FEED test asset".
            String dateStr = TIME_FORMAT.format(new Date());
            
            {
	            JSONObject metaData = new JSONObject();
	            metaData.put("title", "[" + dateStr + "] " + feedUuid + " test asset");
	            metaData.put("desc", "test asset in " + feedUuid + ": " + dateStr);
	            metaData.put("downloadURL", "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4");
	            metaData.put("downloadEnabled", true);
	            metaData.put("duration", 500);
	            metaData.put("mime", "video/mp4");
	            metaData.put("imageURL", "http://www.freegreatdesign.com/files/images/7/3193-assorted-cool-icon-png-2.jpg");
	            
	            asset.put("metadata", metaData);
	            
	            feedRequest.put("asset", asset);
            }
            
            // Put last, so a JSONException from any earlier put leaves "request" out and returns
            // only the base header.
            header.put("request", feedRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return header;
	}

}
