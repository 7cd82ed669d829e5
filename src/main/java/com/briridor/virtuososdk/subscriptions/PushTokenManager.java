package com.briridor.virtuososdk.subscriptions;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.amazon.device.messaging.ADM;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.briridor.virtuososdk.backplane.RegisterPushRequest;
import com.briridor.virtuososdk.backplane.Request;
import com.briridor.virtuososdk.client.IPushRegistrationObserver;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Class used to manage push token management and push registration requests.
 * <p>The push type is chosen from the classes available at runtime: ADM is used when the
 * ADM classes are present, otherwise FCM is used when the Firebase instance id and
 * Google API availability classes are present.
 */
public class PushTokenManager {

	/**
	 * Private variable and configuration for the push type this manager will use
	 * (0 = none, 1 = ADM, 2 = FCM), determined from the available push classes.
	 */
	private static final int pushType;
	/**
	 * ADM is probed first, so when both ADM and FCM classes are present, ADM wins. FCM needs both
	 * the Firebase instance-id and the Play services classes; if either is missing, the type stays
	 * 0 and no push is used.
	 */
	static
	{
		int type = 0;
		try {
			Class.forName("com.amazon.device.messaging.ADM");
			type = 1;
		} catch (ClassNotFoundException ex) {
			type = 0;
		}
		if (type==0)
		{
			// ok look for FCM
			try {
				Class.forName("com.google.firebase.iid.FirebaseInstanceId");
				// test for the play services classes
				Class.forName("com.google.android.gms.common.GoogleApiAvailability");
				type = 2;
			} catch (ClassNotFoundException ex) {
				type = 0;
			}
		}
		pushType = type;
		CnCLogger.Log.d("Setting Manager as type as : " + (type == 2 ? "FCM" : type==1 ? "ADM" : "NONE"));
	}

	/**
	 * The version code is stored beside the token. Failing to find this app's own package becomes
	 * an unchecked exception.
	 */
	private static int getVersionCode(Context context)
	{
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException ex) {
			throw new RuntimeException("Could not get package name: " + ex);
		}
	}

	private PushTokenManager() {
	}

    /**
     * Releases a wake lock acquired from a {@link #startWakefulService(Context, Intent)}.
     *
     * @param intent The intent that was passed to the started service
     * @return Returns true if the intent carried a wake lock id, false
     * otherwise.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        // startWakefulService never hands out id 0, so 0 marks an intent that carries no wake
        // lock.
        final int id = intent.getIntExtra("virtuoso.push.management.service.wakelockId", 0);
        if (id == 0) {
            return false;
        }
        synchronized (wakeLocks) {
            PowerManager.WakeLock wl = wakeLocks.get(id);
            if (wl != null) {
                wl.release();
                wakeLocks.remove(id);
                return true;
            }
            // We return true whether or not we actually found the wake lock.
            // The return code is intended to indicate whether the passed Intent
            // was actually associated with a wake lock that this class is
            // managing, not whether we succeeded in handling it.
            CnCLogger.Log.w("No active wake lock id #" + id);
            return true;
        }
    }

    /**
     * Gets an instance of the Push token manager
     */
    public static PushTokenManager getInstance() {
        // The instance is held only softly and may be rebuilt after garbage collection. The
        // manager keeps no instance state, so a rebuilt one behaves the same.
        PushTokenManager pm = cachedInstance != null ? cachedInstance.get() : null;
        if (pm == null) {
            pm = new PushTokenManager();
            cachedInstance = new SoftReference<>(pm);
        }
        return pm;
    }
    
    /**
     * Start the service intent with a specific wake lock, held for at most one minute.
     * @param context the context to use
     * @param intent the intent to start the service from
     * @return the started component, or null if the service could not be started
     */
    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (wakeLocks) {
            // Ids start at 1 and wrap back to 1 after Integer.MAX_VALUE, so they never reach 0 or
            // go negative.
            final int id = nextWakeLockId;

            nextWakeLockId++;
            if (nextWakeLockId <= 0) {
                nextWakeLockId = 1;
            }

            // The id goes on the intent before the start, so the service can pass it back to
            // completeWakefulIntent.
            intent.putExtra("virtuoso.push.management.service.wakelockId", id);
            ComponentName comp = context.startService(intent);
            // No wake lock is taken when the service did not start, but the id is still used up.
            if (comp == null) {
                return null;
            }

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + comp.flattenToShortString());
            // Without reference counting, a single release frees the lock. The 60-second timeout
            // frees it if completeWakefulIntent never runs.
            wl.setReferenceCounted(false);
            wl.acquire(60*1000);
            wakeLocks.put(id, wl);

            return comp;
        }
    }

    /**
     * Convenience call to obtain any previously stored Push Token reference,
     * requesting one from the push service when none is stored.
     * @param applicationContext A context used to read and write token data
     * @return A push token, or null or an empty string when none is available
     */
    public String getRegistrationId(final Context applicationContext, String url) 
	{
		final BackplaneSettings backplaneSettings = BackplaneSettings.getInstance(applicationContext, url);
		String registrationId = backplaneSettings.getDevicePushToken();
		// The push service is queried only when no token is stored; a stored non-empty token is
		// returned as it is.
		if (TextUtils.isEmpty(registrationId))
	    {
			switch (pushType)
			{
			case 1:
				final ADM adm = new ADM(applicationContext);
				if (adm.isSupported())
				{
					registrationId = adm.getRegistrationId();
					// ADM registration runs asynchronously. startRegister gives no token here, so
					// this call returns null and stores nothing.
					if (registrationId == null)
					{
						CnCLogger.Log.d("no registration token for ADM attempting to register");
						adm.startRegister();
					}
				}
				break;
			case 2:
			    try 
			    {
		    		// getInstance throws IllegalStateException when the default Firebase app has
		    		// not been initialised in this process.
		    		FirebaseApp.getInstance();
			    } catch (IllegalStateException ise)
			    {
		    		// Firebase not initialised
		    		CnCLogger.Log.d("Firebase not initialised in process attempting initialization");
		    		Context appc = applicationContext.getApplicationContext();
			    	try {
			    		FirebaseOptions fOptions;
			    		if (appc != null) {
				    		fOptions = FirebaseOptions.fromResource(appc);
				    	} else {
				    		fOptions = FirebaseOptions.fromResource(applicationContext);
				    	}
			    		FirebaseApp.initializeApp(appc, fOptions);
			    	} catch (Exception e)
			    	{
			    		// An initialization failure is only logged; getToken below still runs.
			    		CnCLogger.Log.w("Could not initialize firebase trying list", e);
			    		List<FirebaseApp> apps = FirebaseApp.getApps(applicationContext);
			    		for (FirebaseApp app : apps)
			    		{
			    			CnCLogger.Log.w("Found app " + app.getName());
			    		}
			    	}		    		
			    }
			    // getToken can return null while a token is pending. A null or empty result is not
			    // stored.
			    registrationId = FirebaseInstanceId.getInstance().getToken();
				break;
			}
			
	        if (!TextUtils.isEmpty(registrationId))
	        {
	            storeRegistrationId(applicationContext, url, registrationId);
	        }
	    }
		return registrationId;
	}
	
    /**
     * Checks the availability of the push service and, for ADM, starts registration
     * when no registration ID exists yet.
     *
     * <p>
     * The result is reported to the observer via
     * {@link IPushRegistrationObserver#onServiceAvailabilityResponse}.
     *
     * @return the availability result: -1 when no push service is usable, otherwise 0 for ADM
     * or the Google Play services availability status for FCM
     */
	public int register(Context context, IPushRegistrationObserver obs)
	{
		int result = 0;
		switch (pushType)
		{
		case 1:
			final ADM adm = new ADM(context);
			if (adm.isSupported())
			{
				String registrationId = adm.getRegistrationId();
				if (registrationId == null)
				{
					CnCLogger.Log.d("Registering with ADM");
					adm.startRegister();
				}
			}
			else
				result = -1;
			break;
		case 2:
	        // For FCM the raw Play services status is returned, where 0 means available. Only the
	        // push type passed to the observer tells it apart from ADM's 0.
	        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
	        result = status;
			break;
		default:
			CnCLogger.Log.d("no registration process " + pushType);
			result = -1;
			break;
		}
		// The observer is told the push type along with the result, for every outcome including
		// -1.
		if (obs != null)
			obs.onServiceAvailabilityResponse(pushType,result);
		return result;
	}	
    
    /**
     * Sends the registration ID to virtuoso via the {@code RegisterPushRequest} command
     * on a background thread.
     * @param context A context used to read and write token data
     */
	public void registerTokenWithServer(final Context context, final String url) 
	{
		final Thread registrationThread = new Thread(new Runnable() {
   		 		public void run() {
   	              // The request runs off the caller's thread. A failure is only logged and is not
   	              // retried here.
   	              if (Request.isSuccess(new RegisterPushRequest(context, url).executeToJson(context, new Bundle()))) {
   	                  CnCLogger.Log.i("GCM resgistraton ID successfully delivered to server");
   	                  return;
   	              }
   	              CnCLogger.Log.w("GCM resgistraton ID cannot be delivered to server -- retry later");
   		}});
		registrationThread.start();
	}
	
    /**
     * Stores the registration ID and the app versionCode in the backplane settings.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    public void storeRegistrationId(Context context, String baseurl, String regId) {
      // The version code and the token are written together in a single save.
      BackplaneSettings.getInstance(context, baseurl).setApplicationVersion(getVersionCode(context))
      	.setDevicePushToken(regId).save();
    }

	/**
	 * @return one of three strings ("gcm", "adm" or null) signifying the token type or null if none is defined or recognized.
	 */
	public String tokenType()
	{
		// FCM is reported as "gcm".
		if (pushType==2)
			return "gcm";
		else if (pushType==1)
			return "adm";
		return null;
	}


	private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<PowerManager.WakeLock>();
    private static SoftReference<PushTokenManager> cachedInstance = null;
    private static int nextWakeLockId = 1;
}
