package com.briridor.virtuososdk.interfaces.toolkit;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.briridor.virtuoso.net.security.VSClientExtension;
import com.briridor.virtuoso.net.security.client.IKeyStore;
import com.briridor.virtuososdk.client.BackplaneException;
import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.client.IBackplane;
import com.briridor.virtuososdk.client.IFile;
import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.client.IPushRegistrationObserver;
import com.briridor.virtuososdk.client.IService;
import com.briridor.virtuososdk.client.ISettings;
import com.briridor.virtuososdk.client.Observers;
import com.briridor.virtuososdk.client.Observers.IBackplaneObserver;
import com.briridor.virtuososdk.client.Observers.IEngineObserver;
import com.briridor.virtuososdk.client.Observers.IObserver;
import com.briridor.virtuososdk.client.Observers.ISubscriptionObserver;
import com.briridor.virtuososdk.client.ServiceException;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.database.impl.provider.EventInstance;
import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.internal.interfaces.IEngVAsset;
import com.briridor.virtuososdk.internal.interfaces.IInternalBackplaneSettings;
import com.briridor.virtuososdk.internal.interfaces.IVirtuosoEvent;
import com.briridor.virtuososdk.monitor.BatteryMonitor;
import com.briridor.virtuososdk.monitor.DirectoryMaintainer;
import com.briridor.virtuososdk.service.BroadcastReceiverMessageHandler;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.subscriptions.PushTokenManager;
import com.briridor.virtuososdk.utility.ClientStorageInfo;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.File;
import java.net.URL;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VirtuosoContentBox {
	static Context appContext;
	String clientPackage;
	private static boolean clientHttpServiceEnabled;
	private static ProxyServiceBinder proxyServer;
	Settings settings;
	Backplane backplane;
	EventInstance eventStore;
	RegistryInstance registry;
	Assets assets;
	ClientStorageInfo storageInfo;
	DirectoryMaintainer directoryMaintainer;
	private String keyStoreRoot;
	private VSClientExtension clientKeyStore = null;
	private static final BroadcastReceiverMessageHandler broadcastMessageHandler = new BroadcastReceiverMessageHandler();
	
	private ClientMessageReceivedHandler messageReceivedHandler;
	
	private static int engineStatus = -1;
	private static boolean componentLogged = false; 
	
	private final Object backplaneLock = new Object();
	private final Object subscriptionLock = new Object();
	private final Object engineLock = new Object();
	private final Object queueLock = new Object();
	BatteryMonitor batteryMonitor;
	
	/**
	 * The observer lists are copy-on-write, so an observer may remove itself from inside a
	 * callback without breaking the loop. The locks serialize add, remove and dispatch. Because
	 * Java monitors are reentrant, a callback that calls addObserver or removeObserver on the same
	 * thread does not block.
	 */
	private List<Observers.IQueueObserver> queueObservers = new java.util.concurrent.CopyOnWriteArrayList<Observers.IQueueObserver>();
	private List<Observers.IEngineObserver> engineObservers = new java.util.concurrent.CopyOnWriteArrayList<Observers.IEngineObserver>();
	private List<Observers.IBackplaneObserver> backplaneObservers = new java.util.concurrent.CopyOnWriteArrayList<Observers.IBackplaneObserver>();
	private List<Observers.ISubscriptionObserver> subscriptionObservers = new java.util.concurrent.CopyOnWriteArrayList<Observers.ISubscriptionObserver>();
	
	private VirtuosoQueueContentObserver queueContentObserver;

	public VirtuosoContentBox (Context context)
	{
		if (context == null)
		{
			CnCLogger.Log.e("context invalid");
			throw new IllegalArgumentException("Context is invalid");
		}
		// appContext is static and set only by the first instance; later contexts are ignored.
		// Storing the application context rather than the passed one keeps the static field from
		// holding on to an activity.
		if (appContext == null)
		{
			appContext = context.getApplicationContext();
		}
		
		int startupFeatureFlags = 0;
		
		try
		{
			// Any failure reading the manifest metadata is rethrown as a RuntimeException. That
			// includes an application with no meta-data bundle.
			ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			clientPackage = bundle.getString("com.briridor.virtuososdk.client.pckg");
			// This static field is overwritten by each new instance and defaults to true.
			clientHttpServiceEnabled = bundle.getBoolean("com.briridor.virtuososdk.clienthttpservice.enabled", true);
			
			// bit 1: block the queue on error
			if (bundle.getBoolean("com.briridor.virtuososdk.queue.blockonerror.enabled", false))
			{
				startupFeatureFlags |= 1;
			}
			
			// bit 2: backplane disabled
			if (bundle.getBoolean("com.briridor.virtuososdk.backplane.disabled", false))
			{
				startupFeatureFlags |= 2;
			}
		}
		catch (Exception ex)
		{
			throw new RuntimeException("cannot retrieve authority",ex);
		}
		// clientPackage serves as the content authority and as the prefix of every broadcast
		// action. Construction cannot continue without it.
		if (TextUtils.isEmpty(clientPackage))
		{
			throw new RuntimeException("cannot retrieve authority. was the metadata for com.briridor.virtuososdk.client.pckg specified in the manifest under application?");
		}

		settings = Settings.getInstance(appContext, clientPackage);
		backplane = new Backplane(appContext, clientPackage);
		registry = RegistryInstance.getInstance(appContext.getContentResolver(), clientPackage);
		
		// The fields set in this callback (keyStoreRoot, storageInfo, directoryMaintainer) stay
		// null until the registry reports it has loaded. The methods that read storageInfo check
		// for null, and keyStore() uses whatever keyStoreRoot holds at that moment.
		final int finalFF = startupFeatureFlags;

		// as soon as registry is loaded set the key store root
		registry.addObserver(new RegistryInstance.RegistryLoadedObserver()
		{

			@Override
			public void registryLoaded()
			{
				// keyStoreRoot is recomputed on every load, but the registry path is written only
				// when it is empty. A path already stored is therefore kept, even if it differs
				// from this value.
				keyStoreRoot = CommonUtil.Directory.createKeyStoreRoot(appContext);
				
				String basePath = registry.GetRegistryBaseDestinationPath(appContext);
				
				CnCLogger.Log.d("Base Destination Path set to " + basePath);
				
				// set the root store
				if (TextUtils.isEmpty(registry.get("root_keystore_dir_path")))
					registry.set("root_keystore_dir_path", keyStoreRoot);

	            //Create dir's if needed
				storageInfo = new ClientStorageInfo(clientPackage,appContext, registry, settings);
				directoryMaintainer = DirectoryMaintainer.getInstance();
				directoryMaintainer.addandCreateDirectoryWithDependants(CommonUtil.Directory.getExpectedROOTPath(appContext),
	                    CommonUtil.Directory.getExpectedMediaPath(appContext),
	                    CommonUtil.Directory.getExpectedKSPath(appContext));
				
				final int requestedFlags = finalFF;
				
				int currentFlags = 0;
				// On the first run no flags are stored yet. The requested flags are stored as they
				// are, and the merge below is skipped by the early return.
				if (TextUtils.isEmpty(registry.get("sdkfeatureflags")))
				{
					currentFlags = requestedFlags;
					registry.set("sdkfeatureflags",  String.valueOf(currentFlags));
					
					//check to see if we need to update the backplane settings
					boolean backplaneDisabled = (requestedFlags & 2) == 2;
					if (backplane.settings.getBackplaneFeatureDisabled() != backplaneDisabled)
					{
						// The value passed to setDownloadEnabled is true when bit 2 is set. It is
						// also true when the device already has a nonzero authentication status
						// with downloads enabled, so that case keeps downloads enabled.
						backplaneDisabled = backplaneDisabled || (backplane.settings.getAuthenticationStatus() != 0 && backplane.settings.getDownloadEnabled());
						backplane.settings.setDownloadEnabled(backplaneDisabled).save();
					}
					return;
				}
				
				String flags = registry.get("sdkfeatureflags");
				if (!TextUtils.isEmpty(flags))
				{
					// The stored value must be a decimal integer. parseInt throws on anything
					// else, and the throw happens inside this registry callback.
					currentFlags = Integer.parseInt(flags);
				}

				if (currentFlags != requestedFlags)
				{
				    //mask of bits to drop from the stored flags
				    int clear = 0;
					
					// Merges the manifest flags into the stored flags. Bit 4 is never requested
					// from the manifest, so it can only come from the stored value. It is always
					// kept, and while it is set, bit 2 ends up cleared from both sides. Example:
					// stored 6 (2|4) and requested 3 (1|2) give clear 2 and clearRequested 2, so
					// (3 & ~2) | (6 & ~2) = 1 | 4 = 5. Example: stored 3 and requested 0 give
					// clear 3, so the result is 0.
					if (((requestedFlags & 2) == 0 && (currentFlags & 2) > 0)
							|| (currentFlags & 2) > 0 && (currentFlags & 4) > 0)
					{
						clear |= 2;
					}
					
					if ((requestedFlags & 1) == 0 && (currentFlags & 1) > 0)
					{
						clear |= 1;
					}
					
                    //mask of bits to drop from the requested flags
                    int clearRequested = 0;
                    if ((requestedFlags & 2) > 0 && (currentFlags & 4) > 0)
                    {
                        clearRequested |= 2;
                    }
					
					//set the new bits in the current flags
					currentFlags = requestedFlags & ~clearRequested | currentFlags & ~clear;

					// The merge above reads as (requested & ~clearRequested) | (current & ~clear),
					// because & binds tighter than |. Example: stored 1 and requested 2 give clear
					// 1, so 2 | 0 = 2 is written back.
					registry.set("sdkfeatureflags",  String.valueOf(currentFlags));

					//check to see if we need to update the backplane settings
	                boolean backplaneDisabled = (currentFlags & 2) == 2;
	                if (backplane.settings.getBackplaneFeatureDisabled() != backplaneDisabled)
	                {
	                    backplaneDisabled = backplaneDisabled || (backplane.settings.getAuthenticationStatus() != 0 && backplane.settings.getDownloadEnabled());
	                    backplane.settings.setDownloadEnabled(backplaneDisabled).save();
	                }
				}
			}
			
		});
		
		ComponentName cn = new ComponentName(appContext, VirtuosoService.class);
		// componentLogged is static. The logging and the START_SERVICE broadcast happen once per
		// process, until a SEVICE_STARTUP_FAILED message resets the flag.
		if (!componentLogged)
		{
			componentLogged = true;
			CnCLogger.Log.d("Component Logging");
			CnCLogger.Log.d("Component CN " + cn.getClassName());
			CnCLogger.Log.d("Component PN " + cn.getPackageName());
			CnCLogger.Log.d("Component SCN " + cn.getShortClassName());
			CnCLogger.Log.d("Component FSS " + cn.flattenToShortString());
			CnCLogger.Log.d("Component FS " + cn.flattenToString());
			CnCLogger.Log.d("Component SS " + cn.toShortString());
			
	        // ask the service to start
			CommonUtil.Broadcasts.sendBroadcast("virtuoso.intent.action.START_SERVICE", CommonUtil.appsServiceStarterClass(appContext));
		}
		
		eventStore = new EventInstance(appContext, clientPackage);
		messageReceivedHandler = new ClientMessageReceivedHandler(clientPackage);
		batteryMonitor = BatteryMonitor.getInstance();
		assets = new Assets(appContext, clientPackage);
		queueContentObserver = new VirtuosoQueueContentObserver();
	}
	
	/**
	 * Builds the local file path for an asset below the registry's base destination path
	 * and creates the containing directories.
	 *
	 * @return the path, or null if the asset is null or no base destination path is set
	 */
	static String buildAssetFilePath(IAsset asset, ContentResolver resolver, String authority, Context context)
	{
		if (asset == null)
		{
			return null;
		}
		String extension = null;
		// Type 4 assets take no extension. For other types the extension runs from the last dot of
		// the whole URL, query included, and keeps the dot.
		if (asset.getType() != 4)
		{
			int lastDot = asset.getAssetURL().lastIndexOf(".");
			if (lastDot >= 0)
			{
				extension = asset.getAssetURL().substring(lastDot);
			}
		}
		RegistryInstance registryInstance = RegistryInstance.getInstance(resolver, authority);
		Settings clientSettings = Settings.getInstance(context, authority);
		String basePath = registryInstance.GetRegistryBaseDestinationPath(context);
		if (TextUtils.isEmpty(basePath))
		{
			return null;
		}
		String destinationPath = clientSettings.getDestinationPath();
		// A null destination path becomes "/", which places files directly under the base path.
		if (destinationPath == null)
		{
			destinationPath = "/";
		}
		// Adds the missing separator between base and destination. Example: base "/data/root" with
		// destination "media" becomes "/data/root/media/" once the trailing slash is added.
		if (!destinationPath.startsWith("/") && !basePath.endsWith("/"))
		{
			destinationPath = "/" + destinationPath;
		}
		if (destinationPath.startsWith("/") && basePath.endsWith("/"))
		{
			destinationPath = destinationPath.replaceFirst("/", "");
		}
		if (!destinationPath.endsWith("/"))
		{
			destinationPath = destinationPath + "/";
		}
		StringBuilder path = new StringBuilder();
		path.append(basePath);
		path.append(destinationPath);
		// assets of type 4 get their own directory named by their uuid
		if (asset.getType() == 4)
		{
			path.append(asset.getUuid());
			path.append("/");
		}
		// Directories are created before the file name is appended. For types other than 4, only
		// the destination directory is created. A mkdirs failure is only logged, and the path is
		// still returned.
		File directory = new File(path.toString());
		if (!directory.exists() && !directory.mkdirs())
		{
			CnCLogger.Log.v("mkdirs failed");
		}
		if (asset.getType() != 4)
		{
			path.append(asset.getUuid());
			// The extension is appended only when shorter than 6 characters. Example: ".mp4" (4)
			// is kept, while ".m3u8?x=1" (9) is dropped, leaving the bare uuid.
			if (extension != null && extension.length() < 6)
			{
				path.append(extension);
			}
		}
		return path.toString();
	}
	
	final class ClientMessageReceivedHandler extends BroadcastReceiverMessageHandler.BaseBroadcastHandler
	{
		final String mActionPrefix;
		final String mAuthority;
		
		ClientMessageReceivedHandler(String authority) 
		{
			super(appContext, ClientMessageReceiver.class);
			mActionPrefix = authority + ".";
			mAuthority = authority;
		}

		@Override
		public final void handleMessage(Context context, Intent intent)
        {
            if (intent == null || TextUtils.isEmpty(intent.getAction()))
            {
                CnCLogger.Log.d(ClientMessageReceivedHandler.class.getName(), "no action");
                return;
            }
            
            String action = intent.getAction();
            // Only actions under this client's authority are dispatched. Anything else is logged
            // and dropped.
            if (!action.startsWith(mActionPrefix))
            {
                CnCLogger.Log.e(ClientMessageReceivedHandler.class.getName(), "invalid broadcast received");
                return;
            }
            
            Bundle extras = intent.getExtras();
            if (extras == null)
            {
            	extras = new Bundle();
            }
            boolean didContainStopReason = false;
            int stopReason = 0;
            
            String callbackString = null;
            if (action.endsWith(".NOTIFICATION_DOWNLOAD_COMPLETE") ||
            		action.endsWith(".NOTIFICATION_DOWNLOAD_START") ||
            		action.endsWith(".NOTIFICATION_DOWNLOAD_UPDATE") ||
            		action.endsWith(".NOTIFICATION_DOWNLOAD_STOPPED") ||
            		action.endsWith(".NOTIFICATION_DOWNLOADS_PAUSED") ||
            		action.endsWith(".NOTIFICATION_MANIFEST_PARSE_FAILED"))
            {
            	// The stop reason is read only for the notification actions. For every other
            	// action didContainStopReason stays false and stopReason stays 0.
            	didContainStopReason = extras.containsKey("notification_download_stop_reason");
            	if (didContainStopReason)
            	{
	                stopReason = extras.getInt("notification_download_stop_reason");
            	}
                // Notification actions are registered as authority + ".NOTIFICATION_...". Cutting
                // only the authority keeps the leading dot, which is the form the comparisons
                // below expect. Example: with authority "a.b", "a.b.NOTIFICATION_DOWNLOAD_START"
                // gives ".NOTIFICATION_DOWNLOAD_START".
                callbackString = action.substring(mAuthority.length());
            }
            else
            {
            	// Other actions lose the authority and its dot. Example:
            	// "a.b.virtuoso.intent.action.REMOTE_KILL" gives
            	// "virtuoso.intent.action.REMOTE_KILL". Any new callback must use matching strings
            	// here and in onResume.
            	callbackString = action.substring(mActionPrefix.length());
            }
            
            //what was the action, is it ours?
            if (callbackString.equals("virtuoso.intent.action.SETTING_CHANGED"))
            {
            	// getInt returns 0 when "flags" is missing, so observers are not called in that
            	// case.
            	int flagType = extras.getInt("flags");
            	if (flagType > 0)
            	{
            		synchronized(engineLock)
            		{
            			for (IEngineObserver observer : engineObservers)
            			{
            				observer.settingChanged(extras.getInt("flags"));
            			}
            		}
            	}
            }
            else if (callbackString.equals("virtuoso.intent.action.BACKPLANE_UPDATED"))
            {
            	int flagType = extras.getInt("flags");
            	// The bit tests together cover 0x01 through 0x80. Observers are notified only when
            	// at least one of the low eight bits is set, so flags of 0x100 alone notify
            	// nobody.
            	if (flagType > 0 && ((flagType & 0x20) > 0 || (flagType & 8) > 0 ||
            			(flagType & 4) > 0 || (flagType & 2) > 0 ||
            			(flagType & 1) > 0 || (flagType & 0x80) > 0	||
            			(flagType & 0x40) > 0 || (flagType & 0x10) > 0))
            	{
            		synchronized(engineLock)
            		{
	            		for (IEngineObserver observer : engineObservers)
	            		{
	            			observer.backplaneSettingChanged(extras.getInt("flags"));
	            		}
            		}
            	}
            }
            else if (callbackString.equals("virtuoso.intent.action.ASSET_DELETED"))
            {
            	synchronized(engineLock)
            	{
            		String assetId = extras.getString("assetId");
            		String uuid = extras.getString("uuid");
            		for (IEngineObserver observer : engineObservers)
            		{
            			observer.assetDeleted(uuid, assetId);
            		}
            	}
            }
            else if (callbackString.equals("virtuoso.intent.action.ASSET_EXPIRED"))
            {
            	synchronized(engineLock)
            	{
	            	IIdentifier asset = null;
	            	// The integer "_id" takes precedence. The parcelable is used only when no id
	            	// is sent, and nothing is reported when neither yields an asset.
	            	if (extras.containsKey("_id"))
	            	{
	            		asset = assets.get(extras.getInt("_id"));
	            	}
	            	else
	            	{
	            		asset = extras.getParcelable("notification_file");
	            	}
	            	if (asset != null)
	            	{
		            	for (IEngineObserver observer : engineObservers)
		                {
		            		observer.assetExpired(asset);
		                }
	            	}
            	}
            }
            else if (callbackString.equals(".NOTIFICATION_DOWNLOAD_COMPLETE"))
            {
                IAsset finishedItem = extras.getParcelable("notification_file");
                
				synchronized (queueLock)
				{
					for (Observers.IQueueObserver observer : queueObservers)
					{
						observer.engineCompletedDownloadingAsset(finishedItem);
					}
				}
            }
            else if (callbackString.equals(".NOTIFICATION_DOWNLOAD_START"))
            {
                IAsset startedItem = extras.getParcelable("notification_file");
                
				synchronized (queueLock)
				{
					for (Observers.IQueueObserver observer : queueObservers)
					{
						observer.engineStartedDownloadingAsset(startedItem);
					}
				}
			}
            else if (callbackString.equals(".NOTIFICATION_DOWNLOAD_STOPPED"))
            {
                IAsset failedItem = extras.getParcelable("notification_file");
				if (failedItem != null && didContainStopReason)
				{
					// only these stop reasons are reported as errors
					switch (stopReason)
					{
					// Stop reasons not listed here produce no observer callback at all, and
					// neither does an intent without a stop reason.
					case 8:
					case 10:
					case 9:
					case 6:
					case 12:
					case 14:
					case 22:
					case 20:
					case 21:
					case 19:
					case 24:
					case 23:
					case 27:
						synchronized (queueLock)
            			{
							for (Observers.IQueueObserver observer : queueObservers)
							{
								observer.engineEncounteredErrorDownloadingAsset(failedItem);
							}
            			}
						break;
					}
				}
            }
            else if (callbackString.equals(".NOTIFICATION_DOWNLOAD_UPDATE"))
            {
                IAsset updateItem = extras.getParcelable("notification_file");
    			synchronized (queueLock)
    			{
    				for (Observers.IQueueObserver observer : queueObservers)
    				{
    					observer.enginePerformedProgressUpdateDuringDownload(updateItem);
    				}
				}
            }
            else if (callbackString.equals(".NOTIFICATION_DOWNLOADS_PAUSED"))
            {
                final String DOWNLOADS_PAUSED_MSG = "Intent notification downloads paused";
                CnCLogger.Log.v(DOWNLOADS_PAUSED_MSG);
            }
            
            //if parsing manifests fails, hand the manifest string sent in the intent to the observers.
            else if(callbackString.equals(".NOTIFICATION_MANIFEST_PARSE_FAILED"))
            {
               String s = extras.getString("notification_file", null);
               if(s != null)
               {
	               // This loop runs without queueLock. The copy-on-write list still gives the
	               // iteration a stable snapshot.
	               for (Observers.IQueueObserver observer : queueObservers)
	               {
	            	   observer.engineEncounteredErrorParsingAsset(s);
	               }
               }
            }
            
            //notification callback segmented file completions 
            else if(callbackString.equals("virtuoso.intent.action.INTENT_SEGMENT_COMPLETE_CALLBACK"))
            {            
            	 int id = extras.getInt("virtuoso_file_id");
            	 IIdentifier i = assets.get(id);
            	 
            	 if (i != null)
            	 {
            		 // The id must name a segmented file. Any other asset type with that id makes
            		 // this cast throw.
            		 VirtuosoSegmentedFile file = (VirtuosoSegmentedFile)i;
            		 
            		 file.setCompletedCount(extras.getInt("virtuoso_file_count"));
            		 file.setExpectedSize(extras.getDouble("virtuoso_file_expected"));
            		 file.setCurrentSize(extras.getDouble("virtuoso_file_current"));
            		 file.setDownloadStatus(extras.getInt("virtuoso_file_status"));
            		 synchronized (queueLock)
                 	 {
            			 for (Observers.IQueueObserver observer : queueObservers)
                    	 {
                    	 	observer.engineCompletedDownloadingSegment(i);
                    	 }
                 	 }
            	 }
            }
            else if(callbackString.equals("virtuoso.intent.action.ENGINE_STATUS_UPDATE"))
            {
	        	if (extras.containsKey("engineStatus")) 
	        	{ 
		    		int code = extras.getInt("engineStatus");
		    		CnCLogger.Log.d("Received status " + code + " current Status " + engineStatus);
		    		synchronized (engineLock)
		    		{
		    			// engineStatus is static and shared by all instances, starting at -1.
		    			// Observers are notified even when the same status arrives twice.
		    			if (engineStatus != code)
		    				engineStatus = code;
		    			else
		    			{
		    				CnCLogger.Log.w("!!!!Received status change for same state!!!!");
		    			}
			    		for (IEngineObserver object : engineObservers) 
			    		{
			    			CnCLogger.Log.d("downloadEngineStatusDidChange sent to observer");
		    				object.engineStatusChanged(engineStatus);
			    		}
		    		}
	        	}
	        }
            else if(callbackString.equals("virtuoso.intent.action.BACKPLANE_SYNC_COMPLETE") ||
            		callbackString.equals("virtuoso.intent.action.DEVICE_UNREGISTRATION") ||
            		callbackString.equals("virtuoso.intent.action.BACKPLANE_VALIDATION_COMPLETE") ||
            		callbackString.equals("virtuoso.intent.action.BACKPLANE_DEVICE_NICKNAME_COMPLETE") ||
            		callbackString.equals("virtuoso.intent.action.BACKPLANE_DEVICE_ENABLE_DOWNLOAD_COMPLETE") ||
            		callbackString.equals("virtuoso.intent.action.ACTION_BACKPLANE_DEVICE_UNREGISTERED") ||
					callbackString.equals("virtuoso.intent.action.DEVICE_REGISTRATION"))
            {
            	int failureHTTPCode = extras.getInt("failure_reason_code");
            	synchronized(backplaneLock)
            	{
	        		boolean flag = extras.getBoolean("did_fail");
	        		int reason = 0;
	        		// The HTTP failure code is turned into a result only when did_fail is set.
	        		// Otherwise observers receive reason 0.
	        		if (flag)
	        			reason = CommonUtil.backplaneResponseCodeToResult(failureHTTPCode);
	        		int type = extras.getInt("backplane_callback_type");
	        		for (IBackplaneObserver observer : backplaneObservers) 
	        		{
	    				observer.requestComplete(type, reason);
	    			}
            	}
            }
            else if(callbackString.equals("virtuoso.intent.action.REMOTE_KILL"))
            {
            	synchronized(backplaneLock)
            	{
            		// Every observer receives type 1 before any observer receives the type 0 call
            		// that follows.
            		for (IBackplaneObserver observer : backplaneObservers) 
            		{
            			observer.requestComplete(1, 0);
            		}
            		//send another event to clean up anything hanging around
            		for (IBackplaneObserver observer : backplaneObservers) 
            		{
            			//its a clear event!
            			observer.requestComplete(0, 0);
            		}
            	}
            }
            else if(callbackString.equals("virtuoso.intent.action.SUBSCRIPTIONS_SUBSCRIBE"))
            {
            	synchronized(subscriptionLock)
            	{
	        		int reason = 0;
	        		boolean flag = extras.getBoolean("did_fail");
	        		if (flag)
	        		{
	            		reason = extras.getInt("failure_reason_code");
	        		}
	        		String callbackUuid = "";
	        		if (extras.containsKey("uuid"))
	        			callbackUuid = extras.getString("uuid");
	        		for (ISubscriptionObserver observer : subscriptionObservers) 
	        		{
	    				observer.onSubscribe(reason, callbackUuid);
	    			}
            	}
            }
            else if(callbackString.equals("virtuoso.intent.action.SUBSCRIPTIONS_UNSUBSCRIBE"))
            {
            	synchronized(subscriptionLock)
            	{
	        		int reason = 0;
	        		boolean flag = extras.getBoolean("did_fail");
	        		if (flag)
	        		{
	            		reason = extras.getInt("failure_reason_code");
	        		}
	        		String callbackUuid = "";
	        		if (extras.containsKey("uuid"))
	        			callbackUuid = extras.getString("uuid");
	        		for (ISubscriptionObserver observer : subscriptionObservers) 
	        		{
	    				observer.onUnsubscribe(reason, callbackUuid);
	    			}
            	}
            }
            else if(callbackString.equals("virtuoso.intent.action._SUBSCRIPTIONS"))
            {
            	synchronized (subscriptionLock)
            	{
	        		int reason = 0;
	        		boolean flag = extras.getBoolean("did_fail");
	        		if (flag)
	        		{
	            		reason = extras.getInt("failure_reason_code");
	        		}
	                String json = "";
	        		if (extras.containsKey("uuid"))
	        			json = extras.getString("uuid");
	            	// The subscription list arrives as a JSON array string under the "uuid" key.
	            	// When the key is missing, the string is empty, or parsing fails, observers
	            	// still get called, with an empty array.
	            	List<String> subscriptions = new ArrayList<String>();
	            	if (json != null && json.length() > 0)
	            	{
		                try
		                {
		                    JSONArray uuids = new JSONArray(json);
		                    for(int i = 0; i < uuids.length(); i++) 
		                    {
		                    	subscriptions.add(uuids.get(i).toString());
		                    }
		                }
		                catch(JSONException e)
		                {
		                    CnCLogger.Log.d("Exception while parsing subscription list ", e);
		                }
	            	}
	        		for (ISubscriptionObserver observer : subscriptionObservers) 
	        		{
	    				observer.onSubscriptions(reason, subscriptions.toArray(new String[subscriptions.size()]));
	    			}
            	}
            }
            else if(callbackString.equals("virtuoso.intent.action.SEVICE_STARTUP_FAILED"))
            {
            	// Resetting this flag lets the next instance log again and re-send START_SERVICE.
            	// The reset happens even when no failure_reason is present and so no observer is
            	// told.
            	componentLogged = false;
	        	if (extras.containsKey("failure_reason")) 
	        	{ 
		    		String msg = extras.getString("failure_reason");
		    		synchronized (engineLock)
		    		{
			    		for (IEngineObserver object : engineObservers) 
			    		{
			    			CnCLogger.Log.d("engineDidNotStart sent to observer");
		    				object.engineDidNotStart(msg);
			    		}
		    		}
	        	}
            }
            
            else
            {
                CnCLogger.Log.w(ClientMessageReceivedHandler.class.getName(), "Unhandled action " + mActionPrefix + callbackString);
            }
		}
	}
	/**
	 * Implementation of BroadcastReceiver to handle messages received by the content manager.
	 */
	public static final class ClientMessageReceiver extends BroadcastReceiver
	{
		
		public ClientMessageReceiver()
		{
			CnCLogger.Log.d("Instantiatiating");
		}
		
		@Override
	    public final void onReceive(Context context, Intent intent)
		{
            if (intent == null)
            {
                CnCLogger.Log.d("received message, intent is null - returning");
                return;
            }
            CnCLogger.Log.v("received message");
            // goAsync() keeps the broadcast open after onReceive returns. The handler receives the
            // PendingResult and can finish the work later.
            broadcastMessageHandler.onReceive(context, intent, goAsync());

		}
	}
	
	/**
	 * Adds the observer to the list of every observer interface it implements.
	 * @param observer Observer implementing one or more observer interfaces
	 */
	public void addObserver(IObserver observer)
	{
		// An object implementing several observer interfaces joins every matching list. A null
		// observer matches no instanceof test, so it is ignored, and adding an observer already
		// present does nothing.
		if (observer instanceof Observers.IQueueObserver)
		{
			Observers.IQueueObserver queueObserver = (Observers.IQueueObserver)observer;
			if (queueObserver != null)
			{
				synchronized (queueLock)
				{
					if (!queueObservers.contains(queueObserver))
						queueObservers.add(queueObserver);
				}
			}
		}
		
		if (observer instanceof Observers.IEngineObserver)
		{
			Observers.IEngineObserver queueObserver = (Observers.IEngineObserver)observer;
			if (queueObserver != null)
			{
				synchronized (engineLock)
				{
					if (!engineObservers.contains(queueObserver))
						engineObservers.add(queueObserver);
				}
			}
		}
		
		if (observer instanceof Observers.IBackplaneObserver)
		{
			Observers.IBackplaneObserver queueObserver = (Observers.IBackplaneObserver)observer;
			if (queueObserver != null)
			{
				synchronized (backplaneLock)
				{
					if (!backplaneObservers.contains(queueObserver))
						backplaneObservers.add(queueObserver);
				}
			}
		}
		
		if (observer instanceof Observers.ISubscriptionObserver)
		{
			Observers.ISubscriptionObserver queueObserver = (Observers.ISubscriptionObserver)observer;
			if (queueObserver != null)
			{
				synchronized (subscriptionLock)
				{
					if (!subscriptionObservers.contains(queueObserver))
						subscriptionObservers.add(queueObserver);
				}
			}
		}
	}
	
	public void addToQueue(IIdentifier item)
	{
		assets.getQueue().add((IAsset)item);
	}
	
	/**
	 * Adds an item to the queue at the given position.
	 * 
	 * @param item The item to add
	 * @param index The position in the queue
	 * @throws ServiceException
	 */
	public void addToQueueAtIndex(IIdentifier item, int index) throws ServiceException
	{
		assets.getQueue().addAt((IAsset)item, index);
	}
	
	/**
     * Return the currently known value for the overall space available on the client.
     *
     * @return available storage in MB, -1 if storage info is not yet available
     */
	public double allowableStorageRemaining()
	{
		// storageInfo is null until the registry has loaded.
		if (storageInfo == null)
			return -1;
		storageInfo.update();
		return CommonUtil.toMbytes(storageInfo.getAvailable());
	}
	
	/**
	 * 
	 * @param assetId
	 * @return the assets with the given asset id
	 */
	public List<IAsset> assets(String assetId)
	{
		List<IAsset> matchingList = new ArrayList<IAsset>();
		
		if (TextUtils.isEmpty(assetId))
		{
			return matchingList;
		}
		
		List<IIdentifier> assetList = assets.getByAssetId(assetId);
		for (IIdentifier item: assetList)
		{
			matchingList.add((IAsset)item);
		}
		return matchingList;
	}
	
	/**
	 * 
	 * @return the authentication status
	 */
	public int authenticationStatus()
	{
		//if we have a valid session key then report authenticated
		if (backplane.settings.hasValidSession())
		{
			return 1;
		}
		
		// A valid session reports 1 regardless of the stored status. Stored values of 0 or less
		// map to 0, 2 and 3 pass through, and every other value maps to 1.
		int as = backplane.getAuthenticationStatus();
		if (as <= 0)
		{
			return 0;
		}
		if (as == 2)
		{
			return 2;
		}
		if (as == 3)
		{
			return 3;
		}
		return 1;
	}
	
	/**
	 * @return The Url of the default Backplane, can be null
	 */
	public URL backplaneUrl()
	{		
		return backplane.getSettings().getURL();
	}
	
	/**
     * Return the current known battery charge threshold.
     *
     * @return the battery threshold from the settings
     */
    public double batteryThreshold()
    {
    	return settings.getBatteryThreshold();     
    }
    
    /**
     * Return the currently known value for the maximum permitted data used over
     * a cellular connection.
     *
     * @return Allowed cellular data
     */
    public double cellularDataQuota()
    {
    	return settings.getCellularDataQuota();
    }
    
    /**
     * Return the currently known value representing if we are still in the remaining cellular data quota
     *
     * @return true if the cellular data quota is ok
     */
    public boolean cellularDataQuotaOK()
    {
    	return CommonUtil.cellularDataQuotaOK(settings, registry);
    }
    
    /**
     * 
     * @param assetId
     * @return the item for the given id
     */
    public IIdentifier contentItem(String assetId)
    {
    	return assets.get(assetId);
    }
	
    /**
     * Deletes a specified identifier from the database controlled by the SDK.
     * @param item The IIdentifer to delete
     */
    public void delete(IIdentifier item)
    {
        assets.delete(item.getId());
    }
	
    /**
     * Delete all files.
     *
     * @exception ServiceException if the delete operation fails
     */
    public void deleteAllFiles() throws ServiceException
    {
    	assets.deleteAll();
    }
    
    /**
     * Delete Events up until a particular tag
     *
     * @param until
     */
    public void deleteEventsTo(int until)
    {
    	eventStore.deleteEventsTo(until);
    }
    
    /**
     * Returns the currently known download directory for new downloads.
     *
     * @return the destination path from the settings
     */
    public String destinationPath()
    {
    	return settings.getDestinationPath();
    }
    
    /**
     * @return true if the device is in a state that allows download management, false otherwise.
     */
    public boolean deviceIsDownloadEnabled()
    {
    	return backplane.getSettings().getDownloadEnabled();	
    }
    
    /**
     * @return A non-unique string nickname that can be displayed instead of the guid
     */
    public String deviceNickname()
    {	
    	return backplane.getSettings().getDeviceNickname();
    }
    
    /**
     * Return the currently known boolean if the disk status allows downloading.
     *
     * @return true if storage space available is sufficient for downloading, or if storage info is not yet available
     */
    public boolean diskStatusOK()
    {
    	if (storageInfo == null)
    		return true;
    	return CommonUtil.diskStatusIsOkay(storageInfo);
    }
	
    /**
     * Return if the download limit is okay
     *
     * @return true if the download limit is okay
     */
    public boolean downloadLimitOK()
    {
		boolean notMaxDownloadsReached = true;
		long max = backplane.getSettings().getMaxPermittedDownloads();
		// A maximum of 0 or less disables the count check.
		if (max > 0)
		{
			Cursor c = null;
			long downloadCount = 0;
			try
			{
				c = assets.getDownloaded().getCursor();
				downloadCount = c.getCount();
			}
			finally
			{
				if (c != null)
					c.close();
			}
			
			// The limit is reached at equality. Example: with a maximum of 5 and 5 downloaded
			// items, this returns false.
			if ( downloadCount >= max )
			{
				notMaxDownloadsReached = false;
			}
		}
		
		if (notMaxDownloadsReached)
		{
			IIdentifier i = assets.getDownloadQueue().getNextDownload();
			if (i != null)
			{
				IAsset download = (IAsset)i;
				// A next download with status 13 also reports the limit as not OK. It is only
				// checked when the count limit has not been reached.
				if (download.getDownloadStatus() == 13)
				{
					notMaxDownloadsReached = false;
				}
			}
		}
		
		return notMaxDownloadsReached;
	}
    
    /**
     * Expire immediately an asset identified by the ID of the element
     *
     * @param item
     */
    public void expire(IIdentifier item)
    {
    	if (item == null)
    		return;
    	assets.expire(item.getId());
    }
  
    /**
     * Returns the expiry after download.
     *
     * @return amount of time to expiry of assets after download
     */
    public long expiryAfterDownload()
    {
    	return backplane.getSettings().getExpiryAfterDownload();        
    }
    
    /**
     * Returns the expiry after play.
     *
     * @return amount of time to expiry of assets after asset is first played
     */
    public long expiryAfterPlay()
    {
    	return backplane.getSettings().getExpiryAfterPlay();        
    }
    
    /**
     * Clear the download queue of all pending items
     *
     * @exception ServiceException if the unqueue operation fails
     */
    public void flushQueue() throws ServiceException
    {
    	assets.getQueue().flush();
    }
    
    /**
     * Load the list of all items
     *
     * @return List of IIdentifier
     */
    public List<IIdentifier> fullRootLists()
    {
    	return assets.getList(); 
    }
    
    /**
     * Returns the asset manager used to monitor and control downloads
     *
     * @return The asset management interface
     */
    public Assets getAssetManager()
    {
        return assets;
    }
    
    /**
     * Returns the backplane instance
     *
     * @return The backplane instance
     */
    public IBackplane getBackplane()
    {
    	return backplane;
    }
    
    /**
     * Load all events from the event store
     *
     * @return List of IVirtuosoEvent representing events currently stored
     */
    public List<IVirtuosoEvent> getEvents()
    {
    	return eventStore.getEvents();
    }
	
    /**
     * Whether items downloaded via the feed may be auto-deleted.
     * @param uuid The supplied identification of the feed
     * @return The currently known auto-delete value
     */
    public boolean getFeedCanDelete(String uuid)
    {
    	// The feed getters and setters all share this rule: a missing uuid, an unknown feed, or a
    	// feed that is still new throws IllegalArgumentException.
    	if (TextUtils.isEmpty(uuid))
    		throw new IllegalArgumentException("invalid feed");
    	VirtuosoFeed feed = assets.getFeeds().get(uuid);
    	if (feed == null || feed.isNew())
    		throw new IllegalArgumentException("invalid feed");
    	return feed.getAutoDelete();
    }
    
    /**
	 * Whether items downloaded via an associated feed file should of the feed file be downloaded in the order of item.
	 * @param uuid The supplied identification of the feed
	 * @return The currently known value for download control
	 */
	public boolean getFeedDownloadInSequence(String uuid)
    {
    	if (TextUtils.isEmpty(uuid))
    		throw new IllegalArgumentException("invalid feed");
    	VirtuosoFeed feed = assets.getFeeds().get(uuid);
    	if (feed == null || feed.isNew())
    		throw new IllegalArgumentException("invalid feed");
    	return feed.getDownloadInSequence();
    }
    
    /**
     * Return the max bit rate of items downloaded through a feed.
     * @param uuid The supplied identification of the feed
     * @return The max bit rate
     */
    public int getFeedMaxBitRate(String uuid)
    {
    	if (TextUtils.isEmpty(uuid))
    		throw new IllegalArgumentException("invalid feed");
    	VirtuosoFeed feed = assets.getFeeds().get(uuid);
    	if (feed == null || feed.isNew())
    		throw new IllegalArgumentException("invalid feed");
    	return feed.getMaxBitRate();
    }
    
    /**
     * Return the maximum number of items that will be downloaded for a feed.
     * @param uuid The supplied identification of the feed
     * @return The maximum number of items
     */
    public int getFeedMaxItems(String uuid)
    {
    	if (TextUtils.isEmpty(uuid))
    		throw new IllegalArgumentException("invalid feed");
    	VirtuosoFeed feed = assets.getFeeds().get(uuid);
    	if (feed == null || feed.isNew())
    		throw new IllegalArgumentException("invalid feed");
    	return feed.getMaxItems();
    }
    
    /**
     * A service proxy for starting or stopping the engine and downloads
     *
     * @return A service control interface
     */
    public IService getService()
    {
    	// Each call returns a new connector.
    	return new VirtuosoServiceConnector(appContext);
    }
    
    /**
     * Get the settings used to manage the content manager at a global level.
     *
     * @return The settings
     */
    public ISettings getSettings()
    {
    	return settings;
    }
    
    /**
     * Retrieve the current downloading throttle rate.
     *
     * @return Download throttle from the settings
     */
    public int getThrottleDownload()
    {
    	return settings.getDownloadThrottle();
    }
    
    /**
     * Return the known headroom value.
     *
     * @return The amount of headroom
     */
    public double headroom()
    {
    	return settings.getHeadroom();
    }
    
    /**
     * @return The key store interface for adding and retrieving keys used for asset encryption
     */
    public IKeyStore keyStore() throws KeyStoreException
    {
    	// The key store is built once and then reused. A later change to keyStoreRoot does not
    	// affect an instance already built.
    	if (clientKeyStore == null)
    	{
    		clientKeyStore = new VSClientExtension(keyStoreRoot, clientPackage);
    	}
    	return clientKeyStore;
    }
    
    /**
     * Returns last time the device authenticated with the backplane
     *
     * @return time value, -1 if not set
     */
    public long lastAuthentication()
    {
    	long la = backplane.getLastAuthentication();
    	// Values of 0 or less are reported as -1.
    	if (la > 0)
    	{
    		return la;
    	}
    	return -1;
    }
    
    /**
     * Maximum number of devices allowed to download at the same time as set by backplane.
     * @return value set by backplane
     */
    public long maxDevicesAllowedForDownload()
    {
    	return backplane.getSettings().getMaxDevicesAllowedForDownload();        
    }
    
    /**
     * Max offline set at backplane
     *
     * @return expiry of assets when offline
     */
    public long maxOffline()
    {
    	return backplane.getSettings().getMaxOffline();        
    }
    
	/**
	 * @return Get the maximum amount of space the client is permitted to use
	 */
	public double maxStorageAllowed()
	{
		return settings.getMaxStorageAllowed();
	}
	
	/**
     * Move the content manager item to a new position in the queue
     *
     * @param item
     * @param toIndex
     */
    public void move(IIdentifier item, int toIndex)
    {
    	if (item == null)
    		return;
    	assets.getQueue().move(item.getId(), toIndex);
    }
	
	/**
	 * Return the currently known boolean value if the network is ok for downloading
	 * @return true if the network is ok for downloading
	 */
	public boolean networkStatusOK()
	{
		return CommonUtil.NetworkHelpers.networkStatusOK(appContext, cellularDataQuotaOK());
	}
	
	/**
	 * This must be invoked when a Virtuoso activity pauses to unregister the 
	 * broadcast receivers and observers.
	 */
	public void onPause()
	{
		// Each unregister failure is only logged, so the rest of the teardown still runs.
		try
		{
			batteryMonitor.removeObserver(batteryObserver);
		}
		catch (Exception ex)
		{
			CnCLogger.Log.w("Exception on unregister api. Was onResume called?", ex);
		}
		
		try
		{
			queueContentObserver.unregister();
		}
		catch (Exception ex)
		{
			CnCLogger.Log.w("Exception on unregister co. Was onResume called?", ex);
		}
		
		// All observer lists are emptied here. Observers must be added again after onResume.
		broadcastMessageHandler.unregisterMessageHandler(messageReceivedHandler);
		
		synchronized (queueLock)
		{
			queueObservers.clear();
		}
		
		synchronized (engineLock)
		{
			engineObservers.clear();
		}
		
		synchronized (backplaneLock)
		{
			backplaneObservers.clear();
		}
		
		synchronized (subscriptionLock)
		{
			subscriptionObservers.clear();
		}
		
		// The proxy is static and shared. Pausing any instance unbinds it for all of them.
		stopClientHttpService();
	}
	
	/**
	 * This must be invoked when a Virtuoso activity resumes to register the 
	 * broadcast receivers and observers.
	 */
	public void onResume()
	{		
		batteryMonitor.addObserver(batteryObserver);
		
		// refresh the settings and backplane objects
		settings.refresh();
		((IInternalBackplaneSettings)backplane.getSettings()).refresh();
		
		// This list must match the strings handleMessage compares against. Notification actions
		// use the authority followed by ".NOTIFICATION_...", and every other action uses the
		// prefix plus the action name.
		messageReceivedHandler.registerIntent
			(
				new Intent(messageReceivedHandler.mActionPrefix + "virtuoso.intent.action.SETTING_CHANGED"),
				new Intent(messageReceivedHandler.mActionPrefix + "virtuoso.intent.action.ASSET_EXPIRED"),
				new Intent(messageReceivedHandler.mActionPrefix + "virtuoso.intent.action.ASSET_DELETED"),
				new Intent(messageReceivedHandler.mActionPrefix + "virtuoso.intent.action.ENGINE_STATUS_UPDATE"),
				new Intent(messageReceivedHandler.mActionPrefix + "virtuoso.intent.action.BACKPLANE_UPDATED"),
				new Intent(messageReceivedHandler.mActionPrefix + "virtuoso.intent.action.BACKPLANE_SYNC_COMPLETE"),
				new Intent(messageReceivedHandler.mActionPrefix + "virtuoso.intent.action.REMOTE_KILL"),
				new Intent(messageReceivedHandler.mActionPrefix + "virtuoso.intent.action.DEVICE_UNREGISTRATION"),
				new Intent(messageReceivedHandler.mActionPrefix + "virtuoso.intent.action.DEVICE_REGISTRATION"),				
				new Intent(messageReceivedHandler.mActionPrefix + "virtuoso.intent.action.BACKPLANE_VALIDATION_COMPLETE"),
				new Intent(messageReceivedHandler.mActionPrefix + "virtuoso.intent.action.BACKPLANE_DEVICE_NICKNAME_COMPLETE"),
				new Intent(messageReceivedHandler.mActionPrefix + "virtuoso.intent.action.BACKPLANE_DEVICE_ENABLE_DOWNLOAD_COMPLETE"),
				new Intent(messageReceivedHandler.mActionPrefix + "virtuoso.intent.action.INTENT_SEGMENT_COMPLETE_CALLBACK"),
				new Intent(messageReceivedHandler.mActionPrefix + "virtuoso.intent.action.ACTION_BACKPLANE_DEVICE_UNREGISTERED"),
				// these intents carry the authority followed by the notification name
				new Intent(messageReceivedHandler.mAuthority + ".NOTIFICATION_DOWNLOAD_COMPLETE"),
				new Intent(messageReceivedHandler.mAuthority + ".NOTIFICATION_DOWNLOAD_START"),
				new Intent(messageReceivedHandler.mAuthority + ".NOTIFICATION_DOWNLOAD_UPDATE"),
				new Intent(messageReceivedHandler.mAuthority + ".NOTIFICATION_DOWNLOAD_STOPPED"),
				new Intent(messageReceivedHandler.mAuthority + ".NOTIFICATION_DOWNLOADS_PAUSED"),
				new Intent(messageReceivedHandler.mAuthority + ".NOTIFICATION_MANIFEST_PARSE_FAILED"),
				new Intent(messageReceivedHandler.mActionPrefix + "virtuoso.intent.action.SUBSCRIPTIONS_SUBSCRIBE"),
				new Intent(messageReceivedHandler.mActionPrefix + "virtuoso.intent.action.SUBSCRIPTIONS_UNSUBSCRIBE"),
				new Intent(messageReceivedHandler.mActionPrefix + "virtuoso.intent.action._SUBSCRIPTIONS"),
				new Intent(messageReceivedHandler.mActionPrefix + "virtuoso.intent.action.SEVICE_STARTUP_FAILED")
			);
		
		// The handler's intents are registered before the handler is added to the shared static
		// dispatcher.
		broadcastMessageHandler.registerMessageHandler(messageReceivedHandler);
		queueContentObserver.register();
		startClientHttpService();
		
		// ask the service to run a backplane sync
		Bundle b = new Bundle();
		// A backplane sync is requested on every resume.
		b.putBoolean("reminder_backplane_sync", true);
		CommonUtil.Broadcasts.sendBroadcast(clientPackage + ".virtuoso.intent.action.BACKPLANE_SYNC_DEVICE", b, VirtuosoService.ServiceMessageReceiver.class);
	}
	
	/**
	 * Retrieve the headroom value from the settings.
	 *
	 * @return The amount of headroom
	 */
	public double overriddenHeadroom()
	{
		return settings.getHeadroom();
	}
	
	/**
	 * @param in_seconds the new headroom; negative values are stored as 0
	 */
	public void overrideHeadroom(double in_seconds)
	{
		// Negative values are stored as 0. The cast also drops any fraction, so 12.9 is stored as
		// 12.
		if (in_seconds < 0)
			in_seconds = 0;
		settings.setHeadroom((long)in_seconds).save();
	}
	
	/**
     * Return whether the battery state allows downloading.
     *
     * @return true if the battery level or charging state is sufficient
     */
    public boolean powerStatusOK()
    {
    	// If the threshold is <0 then downloading is not permitted
        // But if it is 0 then consider any level as OK
    	int threshold = settings.getBatteryThresholdAsInt();
        int level = batteryMonitor.getLevel();
        
        // The checks run in this order: a negative threshold refuses, 0 accepts, charging at 10%
        // or more accepts, and only then is the level compared with the threshold.
        if (threshold < 0)
        {
        	return false;
        }
        else if (threshold == 0)
        {
        	return true;
        }
        else if (batteryMonitor.isCharging() && level >= 10)
        {
     	  // If the battery is currently charging and the
     	  // current level is 10% or greater then return
     	  // true always.
        	return true;
        }
        
        // A threshold above 100 is capped. Example: 150 becomes 100, so a full battery is needed
        // when not charging.
        if (threshold > 100)
        	threshold = 100;
        
        // The level must reach the threshold. Example: threshold 50 with level 49 returns false,
        // and level 50 returns true.
        return threshold > level ? false : true;
    }
    
    /**
     * Count the ready to download items
     *
     * @return int
     */
    public int queueSize()
    {
    	return assets.getQueue().size();
    }
    
    /**
     * Load ordered list of items currently active in the download queue
     *
     * @return List of IIdentifier
     */
    public List<IIdentifier> queuedRootList()
    {
    	Assets.Queue queue = (Assets.Queue)assets.getQueue();
    	return queue.getList();
    }
    
    /**
     * Register an event. A play start event also sets the first play time of the asset.
     *
     * @param event Event containing asset ID and event name
     */
    public void registerEvent(IVirtuosoEvent event)
    {
    	eventStore.addEvent(event);
    	// The event is always stored. Only a "play_start" name, in any case, triggers the
    	// first-play update below.
    	if("play_start".equalsIgnoreCase(event.name()))
        {                
               IIdentifier file = null;
               List<IIdentifier> list = assets.getByAssetId(event.assetId());
               // Only the first asset with this asset id is considered.
               if (!list.isEmpty())
               {
            	   file = list.get(0);
               }
               // The first play time is set once, in seconds (milliseconds / 1000). A later
               // play_start leaves it alone and sends no expiry broadcast.
               if(file != null && ((IEngVAsset)file).getFirstPlayTime() <= 0)
               {
                    ((IEngVAsset)file).setFirstPlayTime(System.currentTimeMillis() / 1000);
                    assets.update((IEngVAsset)file);
                    
                    // send a message to the ServiceReceiver to enqueue processing
                    Intent intent = new Intent(clientPackage + ".virtuoso.intent.action.ACTION_PROCESS_EXPIRY")
                		.setComponent(new ComponentName(appContext, VirtuosoService.ServiceMessageReceiver.class));
                    appContext.sendBroadcast(intent);
               }
        }
    }
    
    /**
	 * Manage an item of a feed
	 * @param uuid The supplied identification of the feed
	 * @param itemId The item to manage from the feed
	 */
	public void registerItem(String uuid,  int itemId)
    {
    	if (TextUtils.isEmpty(uuid))
    		throw new IllegalArgumentException("invalid feed");
    	VirtuosoFeed feed = assets.getFeeds().get(uuid);
    	if (feed == null || feed.isNew())
    		throw new IllegalArgumentException("invalid feed");
    	assets.getManagedFeedFiles().manageAsset(uuid, itemId);
    }
    
    /**
	 * Removes the observer from the list of every observer interface it implements.
	 * @param observer Observer implementing one or more observer interfaces
	 */
	public void removeObserver(IObserver observer)
	{
		if (observer instanceof Observers.IQueueObserver)
		{
			Observers.IQueueObserver queueObserver = (Observers.IQueueObserver)observer;
			if (queueObserver != null)
			{
				synchronized (queueLock)
				{
					queueObservers.remove(queueObserver);
				}
			}
		}
		
		if (observer instanceof Observers.IEngineObserver)
		{
			Observers.IEngineObserver queueObserver = (Observers.IEngineObserver)observer;
			if (queueObserver != null)
			{
				synchronized (engineLock)
				{
					engineObservers.remove(queueObserver);
				}
			}
		}
		
		if (observer instanceof Observers.IBackplaneObserver)
		{
			Observers.IBackplaneObserver queueObserver = (Observers.IBackplaneObserver)observer;
			if (queueObserver != null)
			{
				synchronized (backplaneLock)
				{
					backplaneObservers.remove(queueObserver);
				}
			}
		}
		
		if (observer instanceof Observers.ISubscriptionObserver)
		{
			Observers.ISubscriptionObserver queueObserver = (Observers.ISubscriptionObserver)observer;
			if (queueObserver != null)
			{
				synchronized (subscriptionLock)
				{
					subscriptionObservers.remove(queueObserver);
				}
			}
		}
	}
	

	/**
	 * Synchronize data with the backplane server immediately
	 */
    public void requestBackplaneSync() throws BackplaneException
    {
    	backplane.sync();
    }
    
    /**
     * Update the value that indicates to the back-end that downloads on a particular device are allowed
     * @see IBackplaneObserver
     * @param enabled
     */
    public void requestDevicesDownloadEnablementChange(boolean enabled) throws ServiceException, BackplaneException
    {
    	backplane.changeDownloadEnablement(enabled);
    }
    
    /**
     * Request a nickname change for the device
     * @param nick_name
     * @see IBackplaneObserver
     */
    public void requestNickNameUpdateForDevice(String nick_name) throws ServiceException, BackplaneException
    {
    	backplane.changeNickname(nick_name);
    }

    /**
     * Reset the headroom value
     */
    public void resetHeadroomToEngineConfiguration()
    {
    	settings.resetHeadroom().save();
    }
    
    /**
	 * Whether items downloaded via the feed may be auto-deleted.
	 * @param uuid The supplied identification of the feed
	 * @param autoDelete is to be the new state of the feed configuration
	 */
	public void setFeedCanDelete(String uuid, boolean autoDelete)
    {
    	if (TextUtils.isEmpty(uuid))
    		throw new IllegalArgumentException("invalid feed");
    	VirtuosoFeed feed = assets.getFeeds().get(uuid);
    	if (feed == null || feed.isNew())
    		throw new IllegalArgumentException("invalid feed");
    	feed.setAutoDelete(autoDelete);
    	assets.getFeeds().save(feed);        
    }
	
	/**
	 * Whether items downloaded via an associated feed file should of the feed file be downloaded in the order of item.
	 * @param uuid The supplied identification of the feed
	 * @param inSequence is to be the new state of the feed configuration
	 */
	public void setFeedDownloadInSequence(String uuid, boolean inSequence)
    {
    	if (TextUtils.isEmpty(uuid))
    		throw new IllegalArgumentException("invalid feed");
    	VirtuosoFeed feed = assets.getFeeds().get(uuid);
    	if (feed == null || feed.isNew())
    		throw new IllegalArgumentException("invalid feed");
    	feed.setDownloadInSequence(inSequence);
    	assets.getFeeds().save(feed);        
    }
	
	/**
	 * Sets the max bit rate of items downloaded through a feed.
	 * @param uuid The supplied identification of the feed
	 * @param bitRate The new max bitrate
	 */
	public void setFeedMaxBitRate(String uuid, int bitRate)
    {
    	if (TextUtils.isEmpty(uuid))
    		throw new IllegalArgumentException("invalid feed");
    	VirtuosoFeed feed = assets.getFeeds().get(uuid);
    	if (feed == null || feed.isNew())
    		throw new IllegalArgumentException("invalid feed");
    	feed.setMaxBitRate(bitRate);
    	assets.getFeeds().save(feed);        
    }
	
	/**
	 * Sets the maximum number of items that will be downloaded for a feed.
	 * @param uuid The supplied identification of the feed
	 * @param maxItems the maximum number of items
	 */
	public void setFeedMaxItems(String uuid, int maxItems)
    {
    	if (TextUtils.isEmpty(uuid))
    		throw new IllegalArgumentException("invalid feed");
    	VirtuosoFeed feed = assets.getFeeds().get(uuid);
    	if (feed == null || feed.isNew())
    		throw new IllegalArgumentException("invalid feed");
    	feed.setMaxItems(maxItems);
    	assets.getFeeds().save(feed);        
    }
	
	/**
	 * Sign the current device in with a backplane using a supplied account.
	 * @param url The backplane url
	 * @param userId The user id
	 * @param tag An external tag for the device
	 * @param publicKey Public key for the device
	 * @param privateKey Private key for the device
	 * @param o Observer for the push registration
	 */
	public void startupWithBackplane(URL url, String userId, String tag, String publicKey, String privateKey, IPushRegistrationObserver o)
    {
        boolean userChanged = false;
        boolean keysChanged = false;
        boolean keysMismatch = false;
        
        int authStatus = this.backplane.getAuthenticationStatus();
        if (authStatus != 0)
        {
        	String existingUserId = this.backplane.settings.getUserId();
            String existingPublicKey = this.backplane.settings.getPublicKey();
            String existingPrivateKey = this.backplane.settings.getPrivateKey();
            
            // A user change is detected only when a user is stored and the new id is empty or
            // differs from it. It is only checked when authStatus is nonzero, so an
            // unauthenticated device never takes the wipe path below.
            userChanged = !TextUtils.isEmpty(existingUserId) && (TextUtils.isEmpty(userId) || !userId.equals(existingUserId));
   		 	if (userChanged)
            {
           	 	//if we had keys stored then the new keys must match them
           	 	if (!TextUtils.isEmpty(existingPublicKey) || !TextUtils.isEmpty(existingPrivateKey))
           	 	{
                    // Keys count as unchanged only when both new keys are non-empty and equal to
                    // the stored ones. Example: a matching public key with an empty private key
                    // still counts as changed.
                    keysChanged = !TextUtils.isEmpty(publicKey) && publicKey.equals(existingPublicKey) ? false : true;
                    keysChanged = TextUtils.isEmpty(privateKey) || !privateKey.equals(existingPrivateKey) ? true : keysChanged;
                    keysMismatch = keysChanged;
           	 	}
            }
        }
        else if (authStatus == 0)
        {
        	// Without authentication, the keys are compared with "lpublic"/"lprivate", which are
        	// written only after a startup that did not throw.
        	String lastPublicKey = registry.get("lpublic");
			String lastPrivateKey = registry.get("lprivate");
            // When no keys were kept, keysChanged is true, so a startup that does not throw will
            // store the new keys.
            if (TextUtils.isEmpty(lastPublicKey) && TextUtils.isEmpty(lastPrivateKey))
            {
                //no keys were kept from the previous account, store the new keys.
                keysChanged = true;
            }
            else if(!TextUtils.isEmpty(lastPublicKey) || !TextUtils.isEmpty(lastPrivateKey))
            {
                //previous account set keys - if new keys set they must match.
                keysChanged = !TextUtils.isEmpty(publicKey) && publicKey.equals(lastPublicKey) ? false : true;
                // A mismatch against the kept keys also sets keysMismatch, which blocks the early
                // return below.
                keysChanged = TextUtils.isEmpty(privateKey) || !privateKey.equals(lastPrivateKey) ? true : keysChanged;
                keysMismatch = keysChanged;
            }
        }
        
		// nothing to do when already authenticated with the same user and keys
   	 	if (authStatus == 1 && !keysMismatch && !userChanged)
   	 	{
   	 		// The early return is taken only when authStatus is exactly 1, the keys match, and the
   	 		// user is unchanged.
   	 		return;
   	 	}
   	 	
   	 	// A user change deletes all assets, resets the backplane settings with authentication
   	 	// status -2, resets the client settings, and zeroes the used cellular quota.
   	 	if (userChanged)
   	 	{
            //user changed - delete assets and reset stuff.
           	assets.deleteAll(true);       
           	((BackplaneSettings)backplane.settings.reset()).setAuthenticationStatus(-2).save();
			settings.reset();
			registry.set("cell_quota_used", "0");	
   	 	}
   	 	
   	 	// Events are deleted only when both the user and the keys changed.
   	 	if (keysMismatch && userChanged)
   	 	{
   	 		eventStore.deleteAllEvents();
   	 	}
   	 	
		// backplane attributes are saved before account registration completes
		backplane.settings.setURL(url)
		.setExternalDeviceId(tag)
		.setUserId(userId)
		.setPrivateKey(privateKey)
		.setPublicKey(publicKey)
		.setStartupTime()
		.save();

		// then we start the account registration
		PushTokenManager ptm = PushTokenManager.getInstance();
		boolean storeKeys = false;
		try
		{
			// The backplane attributes were saved above, so they persist even when startup throws
			// here.
			backplane.startup();
			// storeKeys stays false when startup throws, so the kept keys are only replaced after
			// a startup that did not throw.
			storeKeys = keysChanged;
		}
		catch (BackplaneException e)
		{
			CnCLogger.Log.e("Exception on Start", e);
		}
		
		// the keys are only kept when startup succeeded
		if (storeKeys)
		{
			registry.set("lprivate", privateKey);
			registry.set("lpublic", publicKey);
		}
		
		// Push registration runs whether or not startup threw.
		ptm.register(CommonUtil.getApplicationContext(), o);
    }
    
    /**
     * Return the current known value for the overall download storage used by the SDK.
     *
     * @return disk size in MB used by the client
     */
	public double storageUsed()
	{
		return assets.usedMBStorage();
	}
	
	/**
     * Subscribe to an existing feed using the client package
     *
     * @param uuid Unique ID expected by backend
     * @param maxItems Maximum size of a feed
     * @param autoDelete true if items should be auto-deleted
     * @param maxBitRate Maximum bitrate to take from a feed
     * @param downloadInSequence true if items should be downloaded in their natural
     *        sequence
     * @param feedType
     */
	public void subscribe(String uuid, int maxItems, boolean autoDelete, int maxBitRate, boolean downloadInSequence, String feedType)
    {
 		// subscribe using the client package
    	subscribe(this.clientPackage, uuid, maxItems, autoDelete, maxBitRate, downloadInSequence, feedType);
    }
	
	/**
     * Subscribe to an existing feed
     * @param pkg Call identifier
     * @param uuid Unique ID expected by backend
     * @param maxItems Maximum size of a feed
     * @param autoDelete true if items should be auto-deleted
     * @param maxBitRate Maximum bitrate to take from a feed
     * @param downloadInSequence true if items should be downloaded in their natural
     *        sequence
     * @param feedType
     */
    public void subscribe(String pkg, String uuid, int maxItems, boolean autoDelete, int maxBitRate, boolean downloadInSequence, String feedType)
    {
    	// only an existing feed is subscribed

    	VirtuosoFeed feed = assets.getFeeds().get(uuid);
    	
    	// An unknown uuid sends nothing, so no subscription observer is called for it.
    	if (feed != null)
		{
			feed.setMaxItems(maxItems);
			feed.setMaxBitRate(maxBitRate);
			feed.setAutoDelete(autoDelete);
			feed.setFeedType(feedType);
			feed.setDownloadInSequence(downloadInSequence);
			
			Bundle b = new Bundle();
			b.putString("com.briridor.virtuososdk.client.pckg", pkg);
			b.putParcelable("virtuoso_feed", feed);
			CommonUtil.Broadcasts.sendBroadcast(pkg + ".virtuoso.intent.action.SUBSCRIPTIONS_SUBSCRIBE_REQUEST", b, VirtuosoService.ServiceMessageReceiver.class);
		}
    }
    
    
    /**
     * Request the current known list of subscribed uuids.
     */
    public void subscriptions()
    {
    	this.subscriptions(this.clientPackage);
    }
    
    /**
     * Request the current known list of subscribed uuids.
     * @param pkg Call identifier
     */
    public void subscriptions(String pkg)
    {
        Bundle b = new Bundle();
        b.putString("com.briridor.virtuososdk.client.pckg", pkg);
        CommonUtil.Broadcasts.sendBroadcast(pkg + ".virtuoso.intent.action._SUBSCRIPTIONS_REQUEST", b, VirtuosoService.ServiceMessageReceiver.class);
    }
      
    private static synchronized void startClientHttpService()
    {
    	// These methods are static synchronized, so start and stop are serialized across all
    	// instances. The binder is created once and rebound on each start, and stop discards it so
    	// the next start builds a new one.
    	if (clientHttpServiceEnabled)
    	{
	    	if (proxyServer == null)
	    	{
	    		proxyServer = new ProxyServiceBinder();
	    	}
	    	proxyServer.bindProxy(appContext);
    	}
    }
    private static synchronized void stopClientHttpService()
    {
		if (proxyServer != null)
		{
			proxyServer.unbindProxy(appContext);
			proxyServer = null;
		}
    }
    
    public static String getProxyServiceBase()
    {
    	String retVal = CommonUtil.getProxy();
    	// A missing proxy still returns null, but it starts the service so that a later call may
    	// get a value.
    	if (retVal == null)
    	{
    		startClientHttpService();
    	}    	
    	return retVal;
    }
    
    public static int getThrottleDownload(Context context, String clientPackage)
    {
    	// Reads the throttle without needing an instance.
    	Settings settings = Settings.getInstance(context, clientPackage);
    	return settings.getDownloadThrottle();
    }
    
    /**
     * Store a new download throttle rate in the settings.
     *
     * @param rate Desired rate
     */
    public void throttleDownload(int rate)
    {
    	settings.setDownloadThrottle(rate).save();
    }
  
    /**
     * Load ordered list of items currently in the deferred queue
     *
     * @return List of IIdentifier
     */
    public List<IIdentifier> unqueuedRootList()
    {
    	Assets.Deferred deferred = (Assets.Deferred)assets.getDeferred();
    	return deferred.getList();
    }
    
    /**
     * Unregister the device. The device will no longer be associated
     * with the backplane.
     * @throws ServiceException 
     * @exception BackplaneException if the request cannot be sent
     */
    public void unregisterDevice() throws ServiceException, BackplaneException
    {
    	backplane.unregister();
    }
	
    /**
     * Unsubscribe to an existing feed
     *
     * @param uuid Unique ID expected by backend
     */
    public void unsubscribe(String uuid)
    {
    	// unsubscribe using the client package
    	this.unsubscribe(this.clientPackage, uuid);
    }
    
    /**
     * Unsubscribe to an existing feed
     *
     * @param pkg Call identifier
     * @param uuid Unique ID expected by backend
     */
    public void unsubscribe(String pkg, String uuid)
    {
        Bundle b = new Bundle();
        // The feed uuid travels under "feedUuid", unlike the other subscription requests.
        b.putString("feedUuid", uuid);
        b.putString("com.briridor.virtuososdk.client.pckg", pkg);
        CommonUtil.Broadcasts.sendBroadcast(pkg + ".virtuoso.intent.action.SUBSCRIPTIONS_UNSUBSCRIBE_REQUEST", b, VirtuosoService.ServiceMessageReceiver.class);
    }
    
    /**
     * Update an item
     *
     * @param item  The item to update
     * @return boolean true if the update succeeds, false otherwise    
     */
    public boolean update(IIdentifier item)
    {
    	return assets.update((IAsset)item);
    }
    
    /**
     * @return The total measured download quota used by this device
     */
    public int usedDeviceDownloadQuota()
    {
    	return backplane.getSettings().getUsedDownloadQuota();
    }
    
    /**
     * @return user as defined by the backplane
     */
    public String user()
    {
    	return backplane.getSettings().getUserId();
    }
    
    /**
     * Return the currently known amount of data used over a cellular connection.
     *
     * @return Used cellular data in MB
     */
    public double utilizedCellularDataQuota()
    {
    	return CommonUtil.toMbytes(CommonUtil.usedCellQuota(registry));
    }
    
    /**
     * Create a file asset
     * @param uuid The universal id of the asset related to this file
     * @param url The file url
     * @return the created file
     * @throws ServiceException
     */
    public IFile virtuosoFile(String uuid, String url) throws ServiceException
    {
    	return virtuosoFile(uuid, url, null, null);
    }
    
    /**
     * Create a file asset
     * @param uuid The universal id of the asset related to this file
     * @param url The file url
     * @param keyId The key id for encrypted file
     * @param keyURL The key url for encrypted file
     * @return the created file
     * @throws ServiceException
     */
    public IFile virtuosoFile(String uuid, String url, String keyId, String keyURL) throws ServiceException
    {
        return assets.createFileAsset(uuid, url, keyId, keyURL);
    }
    
    /**
     * Notifies the queue observers whenever the queue observer uri changes
     */
    class VirtuosoQueueContentObserver extends ContentObserver
    {
    	VirtuosoQueueContentObserver()
    	{
    		// With no Handler, onChange runs on whatever thread delivers the change, not on the
    		// main thread.
    		super(null);
    	}
    	
    	@Override
    	public void onChange(boolean selfChange)
    	{
    		// The one-argument form forwards to the two-argument form, so each change notifies the
    		// observers once.
    		onChange(selfChange, null);
    	}
    	@Override
    	public void onChange(boolean selfChange, Uri uri)
    	{
    		synchronized (VirtuosoContentBox.this.queueLock)
    		{
				for (Observers.IQueueObserver observer : queueObservers)
				{
					observer.engineUpdatedQueue();
				}
    		}
    	}
    	void register()
    	{
    		// Observes the queue change URI and its descendants under the assets authority.
    		Uri uri = Uri.parse("content://" + assets.authority + "/queue/observerchange");
    		appContext.getContentResolver().registerContentObserver(uri,	true, this);
    	}
    	void unregister()
    	{
    		appContext.getContentResolver().unregisterContentObserver(this);
    	}
    }
	
	/**
	 * Battery observer registered while resumed; it takes no action.
	 */
	BatteryMonitor.IBatteryObserver batteryObserver = new BatteryMonitor.IBatteryObserver()
	{
		@Override
		public void onPowerConnected()
		{
		}
		
		@Override
		public void onPowerDisconnected()
		{
			
		}
		
		@Override
		public void onBatteryLevelChanged(int level)
		{
			
		}
	};
}
