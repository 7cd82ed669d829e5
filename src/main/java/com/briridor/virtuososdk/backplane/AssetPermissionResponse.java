/*
 * Holds the outcome of a backplane download-permission check as an IAssetPermission. fromJson maps
 * the server response code to a permission code and reads download allowance, limits, totals and
 * per-device download lists from the reply; fromBase64 restores an instance through
 * Common.Base64Serialization. isPermitted accepts permission codes 0 and -1, getAssetStatus
 * derives a separate status from the stored response code, and friendlyName prefers a server
 * message over the name of the code. Numeric fields left unset hold Integer.MIN_VALUE.
 */
package com.briridor.virtuososdk.backplane;

import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.client.IAssetPermission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementation of {@link com.briridor.virtuososdk.client.IAssetPermission} built from a backplane
 * permission response.
 */
public final class AssetPermissionResponse implements IAssetPermission {
	/**
	 * Integer.MIN_VALUE stands for a value that no constructor set.
	 */
	protected int mPermissionCode = Integer.MIN_VALUE;
	protected int mAccountTotal = Integer.MIN_VALUE;
	protected int mAssetTotal = Integer.MIN_VALUE;

	/**
	 * Stays false unless the JSON reply has download_allowed set to true.
	 */
	protected boolean mDownloadAllowed = false;

    /**
     * Only the JSON constructor sets this, so for other instances getAssetStatus sees
     * Integer.MIN_VALUE, matches no case, is not positive and returns 15.
     */
    protected int mResponseCode = Integer.MIN_VALUE;
    protected int mAccountMaxDownloads = Integer.MIN_VALUE;
    protected int mAssetMaxDownloads = Integer.MIN_VALUE;
    protected String mResponseString = null;

    /**
     * Filled only by the JSON constructor; the getters return these same lists, so callers share
     * and can change them.
     */
    protected final List<IDownloadsPerDevice> mAccountDownloadsPerDevice = new ArrayList<IDownloadsPerDevice>();
	protected final List<IAssetDownloadsPerDevice> mAssetDownloadsPerDevice = new ArrayList<IAssetDownloadsPerDevice>();

	/**
	 * A null from deserialize passes the cast as null, while an object of another type makes the
	 * cast throw ClassCastException.
	 */
	public static AssetPermissionResponse fromBase64(String base64EncodedResponse)
	{
		return (AssetPermissionResponse)Common.Base64Serialization.deserialize(base64EncodedResponse);
	}

	/**
	 * jsonData may be null; only the response code is then used.
	 */
	public static AssetPermissionResponse fromJson(JSONObject jsonData, int responseCode)
	{
		AssetPermissionResponse result = null;
		
		result = new AssetPermissionResponse(jsonData, responseCode);
		
		return result;
	}
	
	protected AssetPermissionResponse() {
		
	}

	/**
	 * Leaves the response code at Integer.MIN_VALUE and both device lists empty.
	 */
	public AssetPermissionResponse(int permissionCode, int accountTotal, int assetTotal) {
		this();
		mPermissionCode = permissionCode;
		mAccountTotal = accountTotal;
		mAssetTotal = assetTotal;
	}

	/**
	 * Derive a permission response from the JSON data and response code of a permission request
	 *
	 */
	private AssetPermissionResponse(JSONObject jsonData, int responseCode) {
		this();
		
		mResponseCode = responseCode;
        // Worked mapping: 0 gives 0, -61 gives 13, -62 gives 14, -64 gives 17, any other positive
        // code such as 5 gives 16, and -63 or any other negative code gives 0xfffffffe, which is
        // -2 as an int.
        switch(responseCode)
        {
            case 0:
            	mPermissionCode = 0x00000000;
            	break;
            case -61:
            	mPermissionCode = 0x0000000D;
                break;
            case -62:
            	mPermissionCode = 0x0000000E;
                break;
            case -63:
            	mPermissionCode = 0xfffffffe;
                break;
            case -64:
            	mPermissionCode = 0x00000011;
                break;
            default:
            	if(responseCode > 0)
                	mPermissionCode = 0x00000010;
                else
                	mPermissionCode = 0xfffffffe;
                break;
        }

		// With null JSON, download stays disallowed and both limits stay Integer.MIN_VALUE; with
		// JSON present, a missing limit key yields -1 instead.
		if (jsonData != null)
		{
			mDownloadAllowed = jsonData.optBoolean("download_allowed", false);
			mAccountMaxDownloads = jsonData.optInt("account_max", -1);
            mAssetMaxDownloads = jsonData.optInt("asset_max", -1);
			
			JSONObject accountObject = jsonData.optJSONObject("account");
			JSONObject assectObject = jsonData.optJSONObject("asset");
			if (accountObject != null)
			{
				// optInt without a fallback returns 0 when total_downloads is missing or not
				// numeric, unlike the Integer.MIN_VALUE used elsewhere.
				mAccountTotal = accountObject.optInt("total_downloads");
				JSONArray downloadsArray = accountObject.optJSONArray("downloads");
				if (downloadsArray != null)
				{
					int count = downloadsArray.length();
					for (int i = 0; i < count; i++)
					{
						// Entries that are not JSON objects are skipped, so the list can be
						// shorter than the array.
						JSONObject o = downloadsArray.optJSONObject(i);
						if (o != null)
						{
							// A missing device yields "" from optString, and a missing count
							// yields Integer.MIN_VALUE.
							mAccountDownloadsPerDevice.add(new DownloadsPerDevice(o.optString("device"), o.optInt("total_downloads", Integer.MIN_VALUE)));
						}
					}
				}
			}

			if (assectObject != null)
			{
				mAssetTotal = assectObject.optInt("total_downloads");
				JSONArray downloadsArray = assectObject.optJSONArray("downloads");
				if (downloadsArray != null)
				{
					int count = downloadsArray.length();
					for (int i = 0; i < count; i++)
					{
						JSONObject o = downloadsArray.optJSONObject(i);
						if (o != null)
						{
							// Each missing count of the three falls back to Integer.MIN_VALUE
							// independently.
							mAssetDownloadsPerDevice.add(new AssetDownloadsPerDevice(o.optString("device"), o.optInt("total_downloads", Integer.MIN_VALUE), o.optInt("current_downloads", Integer.MIN_VALUE), o.optInt("pending_downloads", Integer.MIN_VALUE)));
						}
					}
				}
			}

            // a custom message from the server is only read for permission code 16
            if(mPermissionCode == 16)
            {
			    // response_header is read from the top level of the reply; when it exists without
			    // response_string, optString stores "" and friendlyName then returns that empty
			    // string rather than the code's name.
			    JSONObject header =  jsonData.optJSONObject("response_header");
                if(header != null)
                {
                    mResponseString = header.optString("response_string");
				}
			}
		}
	}

    
    /**
     * Joins each element's toString with commas and no spaces; two elements give "a,b" and an
     * empty list gives "".
     */
    protected final <T>  String listToString(List<T> list)
    {
    	StringBuffer sb = new StringBuffer();
    	int count = list.size();
    	for (int i = 0; i < count; i++)
    	{
    		sb.append(list.get(i));
    		if (i < (count - 1))
    		{
    			sb.append(",");
    		}
    	}
    	
    	return sb.toString();
    }

	/**
	 * Non-static inner class, so each instance is tied to its enclosing response; created only by
	 * the JSON constructor.
	 */
	class DownloadsPerDevice implements IDownloadsPerDevice, Serializable
	{
		protected String mDeviceId;
		protected int mTotalDownloads;
		
		private DownloadsPerDevice() {}
		
		private DownloadsPerDevice(String deviceId, int totalDownloads)
		{
			this();
			mDeviceId = deviceId;
			mTotalDownloads = totalDownloads;
		}
		
		/*
		 * (non-Javadoc)
		 * @see com.briridor.virtuososdk.client.IAssetPermission.IDownloadsPerDevice#getDeviceId()
		 */
		@Override
		public String getDeviceId() {
			return mDeviceId;
		}

		/*
		 * (non-Javadoc)
		 * @see com.briridor.virtuososdk.client.IAssetPermission.IDownloadsPerDevice#getTotalDeviceDownloads()
		 */
		@Override
		public int getTotalDeviceDownloads() {
			return mTotalDownloads;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return "{" +
					" \"mDeviceId\":" +  "\"" + mDeviceId + "\"" + ", " + 
					"\"mTotalDownloads\":" + mTotalDownloads +
					"}";
		}
	}
	
	/**
	 * Adds the current and pending counts to the device id and total kept by the parent class.
	 */
	final class AssetDownloadsPerDevice extends DownloadsPerDevice implements IAssetDownloadsPerDevice, Serializable 
	{
		private int mCurrentDownloads;
		private int mPendingDownloads;
		
		private AssetDownloadsPerDevice(String deviceId, int totalDownloads, int currentDownloads, int pendingDownloads)
		{
			super(deviceId, totalDownloads);
			mCurrentDownloads = currentDownloads;
			mPendingDownloads = pendingDownloads;
		}

		@Override
		public int getCurrentDownloads() {
			return mCurrentDownloads;
		}

		@Override
		public int getPendingDownloads() {
			return mPendingDownloads;
		}
		
		@Override
		public String toString() {
			return "{" +
					" \"mDeviceId\":" +  "\"" + mDeviceId + "\"" + ", " + 
					"\"mTotalDownloads\":" + mTotalDownloads + ", " + 
					"\"mCurrentDownloads\":" + mCurrentDownloads + ", " + 
					"\"mPendingDownloads\":" + mPendingDownloads +
					"}";
		}
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.client.IAssetPermission#isPermitted()
	 */
	@Override
	public final boolean isPermitted() {
		// A response built from JSON yields permission code 0 only for response code 0, and never
		// -1; only the public constructor can supply -1.
		return (mPermissionCode == -1 || mPermissionCode == 0);
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.client.IAssetPermission#getTotalDownloadsOnAccount()
	 */
	@Override
	public final int getTotalDownloadsOnAccount() {
		return mAccountTotal;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.client.IAssetPermission#getTotalDownloadsOfAssetAcrossAccount()
	 */
	@Override
	public final int getTotalDownloadsOfAssetAcrossAccount() {
		return mAssetTotal;
	}
	

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.client.IAssetPermission#getPermission()
	 */
	@Override
	public final int getPermission() {
		return mPermissionCode;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.client.IAssetPermission#friendlyName()
	 */
	@Override
	public final String friendlyName() {
        // A non-null server message, read only for permission code 16, takes precedence over the
        // code's name.
        if(mResponseString != null)
            return mResponseString;
        else
            return IAssetPermission.PermissionCode.friendlyName(mPermissionCode);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// Text for logging that embeds both device lists through listToString; the limits and
		// response code are not included.
		return "{AssetPermission:{"
				+ "\"mAccountDownloadsPerDevice\":[" + listToString(mAccountDownloadsPerDevice) + "],\"" 
                + " mAssetDownloadsPerDevice\":[" + listToString(mAssetDownloadsPerDevice) + "],\""
				+ " mPermissionCode\":" + mPermissionCode + ",\""
                + " mAccountTotal\":" + mAccountTotal + ",\""
				+ " mAssetTotal\":" + mAssetTotal + "}";
	}

    
	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.client.IAssetPermission#isDenied()
	 */
	@Override
	public final boolean isDenied() {
	    return !isPermitted();
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.client.IAssetPermission#getAssetStatus()
	 */
	@Override
	public final int getAssetStatus()
	{
		// The default of 15 covers Integer.MIN_VALUE and negative codes not matched below; for
		// example -5 gives 15, 200 gives 16 and 0 gives 1, while -63 gives status 15 but
		// permission code -2.
		int status = 15;
		switch(mResponseCode)
		{
            case 0:
            	status = 1;
            	break;
            case -61:
                status = 13;
                break;
            case -62:
                status = 14;
                break;
            case -63:
                status = 15;
                break;
            case -64:
                status = 17;
                break;
            default:
            	if (mResponseCode > 0)
                    status = 16;
                break;
        }
		return status;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.client.IAssetPermission#getAssetDownloadsPerDevice()
	 */
	@Override
	public final List<IAssetDownloadsPerDevice> getAssetDownloadsPerDevice() {
		// Returns the internal list itself, not a copy.
		return mAssetDownloadsPerDevice;
	}

	/* (non-Javadoc)
	 * @see com.briridor.virtuososdk.client.IAssetPermission#getAccountDownloadsPerDevice()
	 */
	@Override
	public final List<IDownloadsPerDevice> getAccountDownloadsPerDevice() {
		// Returns the internal list itself, not a copy.
		return mAccountDownloadsPerDevice;
	}

    /* (non-Javadoc)
     * @see com.briridor.virtuososdk.client.IAssetPermission#getResponseCode()
     */
    @Override
    public final int getResponseCode() {
        return mResponseCode;
    }
    
    /* (non-Javadoc)
     * @see com.briridor.virtuososdk.client.IAssetPermission#getResponseMaxAssetDownloads()
     */
    @Override
    public final int getResponseMaxAssetDownloads() {
        return mAssetMaxDownloads;
    }
    
    /* (non-Javadoc)
     * @see com.briridor.virtuososdk.client.IAssetPermission#getResponseMaxDownloadsPerAccount()
     */
    @Override
    public final int getResponseMaxDownloadsPerAccount() {
        return mAccountMaxDownloads;
    }
    
}
