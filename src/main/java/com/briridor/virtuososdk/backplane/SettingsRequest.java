/*
 * Builds the request for the client/settings endpoint and picks the header's action from the
 * request type given at construction. For SYNC_TO, each of five settings comes from the caller's
 * Bundle when its override key is present, and otherwise from the stored Settings for this
 * authority. A value is sent only if it is not the -1000 marker or, for the path, is not empty.
 * SHOW and SYNC_FROM send the same action, and DEREGISTER flags every setting field. Responses
 * only trigger failure handling.
 */
package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Request client to perform operations on the Client Settings Controller.
 * @hide
 */
public class SettingsRequest extends Request {
	
	/**
	 * Defines the settings operation constants.
	 * @hide
	 */
	public static final class RequestType {
		/** Constant for transferring device settings to the server */
		public static final int SYNC_TO = 0;
		/** Constant for showing device information from the server */
		public static final int SHOW = 1;
		/** Constant for de-registering device information from the server */
		public static final int DEREGISTER = 2;
		/** Constant for retrieving device settings held on the server to the device */
		public static final int SYNC_FROM = 3;
	
		/**
		 * The private constructor keeps RequestType a holder of constants that is never
		 * instantiated.
		 */
		private RequestType() {};
	}

	/**
	 * Holds one of the RequestType constants; any other value leaves the header with only the
	 * fields the base class adds.
	 */
	int requestType;
	
	/**
	 * Constructor for a SettingsRequest object
	 * @param context The application context.
	 * @param client Identifier for the client account.
	 * @param _requestType Describes the type of Settings request that may be performed.
	 */
	public SettingsRequest(Context context, String client, int _requestType ) {
		super(context, client);
		requestType = _requestType;
	}

	@Override
	protected String getCategory() {
		return "Analytics";
	}

	@Override
	protected boolean handleResponse(Context context, JSONObject response) {
		// Only failures are acted on, and the result is true whatever the server returned.
		if (!isSuccess(response))
			handleFailure(response, true);
		return true;
	}

	@Override
	protected String getEndpoint() {
		return "client/settings";
	}
	
	@Override
	public Response execute(Context context, Bundle params) 
	{
		// Reset on each call so that only the base flag is set before the base class runs the
		// request.
		requestFlags = baseRequestFlag;
		return super.execute(context, params);
	}	
	
	@Override
	public JSONObject getHeader(Context c, Bundle params) {
		JSONObject json = super.getHeader(c, params);
		try {
			boolean override = false;
			double batteryThreshold;
			switch (requestType) {
				case RequestType.SYNC_TO:
					Settings settings = Settings.getInstance(c, authority);
					// A present override key wins over the stored value, and Bundle.getDouble
					// yields -1000 if the key maps to a non-double, which drops the field. For
					// example, an override of 15.0 sends battery_threshold 15.0 even when the
					// stored threshold is -1000.
					if (params != null && params.containsKey("battery_threshold_override")) {
						batteryThreshold = params.getDouble("battery_threshold_override", -1000d);
					} else {
						batteryThreshold = settings.getBatteryThreshold();
					}
					if (batteryThreshold != -1000d) {
						json.put("battery_threshold", batteryThreshold);
						override = true;
					}
					long cellularDataQuota;
					if (params != null && params.containsKey("cell_data_quota_override")) {
						cellularDataQuota = params.getLong("cell_data_quota_override", -1000);
					} else {
						cellularDataQuota = settings.getCellularDataQuota();
					}
					if (cellularDataQuota != -1000L) {
						json.put("cell_data_quota", cellularDataQuota);
						override = true;
					}
					String destinationPath;
					if (params != null && params.containsKey("destination_path_override")) {
						// This may be null; TextUtils.isEmpty below treats null and an empty
						// string alike, so either one leaves destination_path out.
						destinationPath = params.getString("destination_path_override");
					} else {
						destinationPath = settings.getDestinationPath();
					}
					if (!TextUtils.isEmpty(destinationPath)) {
						json.put("destination_path", destinationPath);
						override = true;
					}
					long headroom;
					if (params != null && params.containsKey("headroom_override")) {
						headroom = params.getLong("headroom_override", -1000);
					} else {
						headroom = settings.getHeadroom();
					}
					if (headroom != -1000) {
						json.put("headroom", headroom);
						override = true;
					}
					long maxStorage;
					if (params != null && params.containsKey("max_storage_override")) {
						maxStorage = params.getLong("max_storage_override", -1000);
					} else {
						maxStorage = settings.getMaxStorageAllowed();
					}
					if (maxStorage != -1000L) {
						json.put("max_storage", maxStorage);
						override = true;
					}
					// The register action is sent even when no field was added; the override flag
					// only decides whether a warning is logged.
					json.put("action", "register");
					if (!override)
						CnCLogger.Log.w(SettingsRequest.class.getName(), "registration with no overrides will result in error");
					break;
				case RequestType.SHOW:
				// SYNC_FROM builds exactly the same header as SHOW.
				case RequestType.SYNC_FROM:            
					json.put("action", "show");
					break;
				case RequestType.DEREGISTER:            
					json.put("action", "deregister");
					// For deregistration each setting field is sent as boolean true instead of as
					// its value.
					json.put("headroom", true);
					json.put("max_storage", true);
					json.put("cell_data_quota", true);
					json.put("battery_threshold", true);
					json.put("destination_path", true);
					break;
				default:
					break;
			}
		} catch (JSONException e) {
			// A JSONException leaves json holding whatever fields were put before it, and that
			// partial header is still returned.
			e.printStackTrace();
		}
		return json;
	}
}
