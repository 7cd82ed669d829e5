/*
 * Runs the client/sync request and applies the server's reply on the device. handleResponse first
 * feeds round-trip timing to the clock. It then either broadcasts a remote wipe on its own or, on
 * success, collects assets to delete, reconciles the push token in background threads, prunes
 * events up to the acknowledged timestamp, and stores and verifies the license. After that it
 * broadcasts sync completion with the outcome. commit separately copies quota and limit values
 * into backplaneSettings, and both methods write through the backplaneSettings held by the base
 * class and call save after their changes.
 */
package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.database.impl.provider.EventInstance;
import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.subscriptions.PushTokenManager;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.VirtuosoClock;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request client performing a sync request to a Backplane server.
 * @hide
 */
public class SyncRequest extends Request {

	/**
	 * Registry for this account, handed to the license verifier after each successful sync.
	 */
	private final RegistryInstance registry;
	
	/**
	 * Constructor for a SyncRequest object
	 * @param context The application context.
	 * @param accountId Identifier for the client account.
	 */	
    public SyncRequest(Context context, String accountId) {
        super(context,accountId);
        registry = RegistryInstance.getInstance(context.getContentResolver(), accountId);
    }
    
	/**
	 * Returns the category of this request
	 */
	@Override
	protected String getCategory() {
		return "Analytics";
	}

	/**
	 * Processes the response for a sync request.
	 * @param context The caller's application context.
	 * @param json JSONObject containing the information to process.
	 */
	@Override
	protected boolean handleResponse(final Context context, final JSONObject json) {
		// The reference may yield null, and then the server time is not applied; timing is also
		// skipped when no round trip was measured.
		VirtuosoClock clock = clockReference.get();
		if (hasRoundTripTiming && clock != null)
			clock.server(requestSentTime, responseReceivedTime, serverReceivedTime, serverSentTime, extractServerTime(json));
		Bundle extras = new Bundle();
		extras.putInt("backplane_callback_type",1);
		extras.putBoolean("did_fail", !isSuccess(json));
		extras.putInt("failure_reason_code",getFailureReasonCode(json));
		// A remote wipe takes precedence: only the service receiver is told, with no extras, and
		// none of the success handling or the sync-complete broadcast happens.
		if (json.optBoolean("remote_wipe", false)) {
			notifyReceivers(context,"virtuoso.intent.action.BACKPLANE_REMOTE_WIPE", null, VirtuosoService.ServiceMessageReceiver.class);
		}
		else
		{
			if (isSuccess(json))
			{		
				try {
					CnCLogger.Log.d("backplane Sync Response: " + json.toString(1));
				} catch (JSONException e) {
					CnCLogger.Log.e("json issue in request response", e);
				}	
				JSONArray delArray = json.optJSONArray("delete_asset");
				// Only a non-empty array adds delete_asset_arr, so receivers see the key absent
				// rather than empty when nothing is to be deleted.
				if (delArray != null && delArray.length() > 0)
				{
					String[] delStr = new String[delArray.length()];
					for(int i = 0; i < delArray.length(); i++)
					{
						delStr[i]=delArray.optString(i);
					}
					extras.putStringArray("delete_asset_arr", delStr);
				}
				try {
					if (json.has("device_information")) {
						JSONObject info = json.getJSONObject("device_information");
						String token = info.optString("push_token", "");
						PushTokenManager manager = PushTokenManager.getInstance();
						final String serverToken = manager.getRegistrationId(context, authority);
						// serverToken holds the id kept locally by PushTokenManager, and token
						// holds the one the server reports. If the local id is set and differs, it
						// is registered again; if the local id is empty but the server still has
						// one, it is unregistered; equal ids, or both empty, do nothing. Each
						// request runs on its own thread so the response handling does not wait
						// for it.
						if (!TextUtils.isEmpty(serverToken) && !token.equals(serverToken)) {
							new Thread(new Runnable()
							{
								@Override
								public void run() {
									RegisterPushRequest r = new RegisterPushRequest(context, authority);
									// The result is only logged; a later sync compares the ids
									// again.
									boolean success = isSuccess(r.executeToJson(context, new Bundle()));
									if (success)
										CnCLogger.Log.i("registration ID successfully delivered to server");
									else
										CnCLogger.Log.w("registration ID cannot be delivered to server -- retry later");
								}}).start();
						} else if (TextUtils.isEmpty(serverToken) && !TextUtils.isEmpty(token)) {
							// tell server we don't have one anymore
							new Thread(new Runnable() {
	
								@Override
								public void run() {
									UnregisterPushRequest r = new UnregisterPushRequest(context, authority);
									boolean success = isSuccess(r.executeToJson(context, new Bundle()));
									if (success)
										CnCLogger.Log.i("token unregistration successfully delivered to server");
									else
										CnCLogger.Log.w("token unregistration cannot be delivered to server -- retry later");
								}}).start();
						}
					}
				} catch(Exception e) {
					// Any failure in token handling is logged, and the rest of the response is
					// still processed.
					CnCLogger.Log.w("Caught Exception " + e.getClass().getSimpleName() + "handled but logged for tracking.",e);
				}
				if (json.has("last_event_timestamp")) {
					try {
						// Events up to this timestamp are deleted locally; a failure is logged and
						// does not stop the sync handling.
						long timestamp = json.optLong("last_event_timestamp");
						EventInstance instance = new EventInstance(context, authority);
						instance.deleteEventsToTimeStamp(timestamp);
					}
					catch(Exception ex) {
						CnCLogger.Log.w("Caught exception on event instance deleteToTimestamp. Handled. ", ex);
					}
				}

				if (json.has("lastLogEventResponse")) {
					try {
						// The field carries JSON as a string, so it is parsed again; a negative
						// response_code is only logged as an error.
						JSONObject lastLogEventResponse = new JSONObject(json.optString("lastLogEventResponse"));
						JSONObject responseHeader = lastLogEventResponse.getJSONObject("response_header");
						long code = responseHeader.optLong("response_code");
						if (code < 0) {
							CnCLogger.Log.e("\n\n\n!!!!!!!!!!!!!!! ERROR !!!!!!!!!!!!!!!" + lastLogEventResponse.toString() + "\n\n\n");
						}
					}
					catch (Exception e) {
						CnCLogger.Log.w("Caught Exception " + e.getClass().getSimpleName() + "handled but logged for tracking.",e);
					}
				}
				
				// optString gives an empty string for a missing key, so a response without license
				// fields overwrites the stored key and signature with empty values before
				// verification.
				backplaneSettings.setLicenseKey(json.optString("license_key"));
				backplaneSettings.setLicenseSignature(json.optString("license_signature"));
				backplaneSettings.save();
				CommonUtil.LicenseVerifier verifier = new CommonUtil.LicenseVerifier(backplaneSettings, this.registry);
				Common.LicenseError result = verifier.verify().getLicenseState();
				// A nonzero license error turns the outcome into a failure even though the server
				// call succeeded. It overrides the did_fail and failure_reason_code set above and
				// marks the settings as authenticated with an invalid license.
				if (result.getError() != 0) {
					extras.putBoolean("did_fail", true);
					extras.putInt("failure_reason_code", 5);
					extras.putInt("license_failure_reason", result.getError());
					CnCLogger.Log.e("INVALIDATING LICENSE WITH " + result);
					backplaneSettings.setAuthenticatedWithInvalidLicense();
				}
			}
			else
			{
				handleFailure(json, true);
			}
			// Sent after both the success and the failure paths, but never after a remote wipe.
			notifyReceivers(context,"virtuoso.intent.action.BACKPLANE_SYNC_COMPLETE", extras, 
					VirtuosoService.ServiceMessageReceiver.class,VirtuosoContentBox.ClientMessageReceiver.class);
			
		}
		// Always true, whatever the response held.
		return true;
	}

	/**
	 * Retrieves the endpoint of the backplane server's sync controller.
	 */	
	@Override
	protected String getEndpoint() {
		return "client/sync";
	}
	
	/**
	 * Commits the received settings to the persistent backplane settings.
	 * @param context The application context of the caller.
	 * @param client The client account.
	 * @param json JSON object containing the values to store.
	 */
	public void commit(Context context, String client, JSONObject json)
	{
		// Only keys present in json are copied, so missing ones keep their stored values.
		if(json.has("ead"))
			backplaneSettings.setEAD(json.optLong("ead"));
		if(json.has("eap"))
			backplaneSettings.setEAP(json.optLong("eap"));
		if(json.has("mdd"))
			backplaneSettings.setMDD(json.optLong("mdd"));
		if(json.has("moff"))
			backplaneSettings.setMOFF(json.optLong("moff"));
		if(json.has("usedMddQuota"))
			backplaneSettings.setUsedDownloadQouta(json.optLong("usedMddQuota"));
		if(json.has("mpd"))
			backplaneSettings.setMPD(json.optLong("mpd"));
		if(json.has("mda"))
			backplaneSettings.setMaxDownloadsPerAccount(json.optLong("mda"));
		if(json.has("mad"))
			backplaneSettings.setMaxDownloadsPerAsset(json.optLong("mad"));
		if(json.has("mca"))
			backplaneSettings.setMaxCopiesPerAsset(json.optLong("mca"));
		// rpq falls back to the current setting when it is absent or cannot be read as a boolean.
		backplaneSettings.setRequirePermissionWhenQueued(json.optBoolean("rpq", backplaneSettings.getRequirePermissionWhenQueued()));
		backplaneSettings.save();
	}

	@Override
	public Response execute(Context context, Bundle params) 
	{
		// Sync adds the sync and extended flags to the base flag, set on each call before the base
		// class executes.
		requestFlags = baseRequestFlag | syncRequestFlag | extendedRequestFlag;
		return super.execute(context, params);
	}
}
