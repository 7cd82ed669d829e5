/*
 * Runs the SDK's download engine as an Android service. onCreate reads the client authority from
 * the manifest, builds the settings, asset, registry and storage helpers, and hands a
 * DownloadProvider and a DownloadObserver to DownloaderImpl. The provider answers requests for the
 * next item and its limits, and the observer turns download callbacks into database updates and
 * client notifications. Broadcasts are routed by the shared BroadcastReceiverMessageHandler to
 * four handler classes, for API requests, backplane replies, subscriptions and notification
 * updates, while content observers on the client provider's URIs turn database changes into
 * downloader calls. Foreground state lives in static fields and is reference-counted by
 * foregroundCount. Expiry, start-window and weekly cell-quota timers are kept going by alarms and
 * main-thread posts that reschedule themselves.
 */
package com.briridor.virtuososdk.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.briridor.VirtuosoSDK;
import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.backplane.DeregisterDeviceRequest;
import com.briridor.virtuososdk.backplane.DeviceRequest;
import com.briridor.virtuososdk.backplane.DownloadEndPermissionRequest;
import com.briridor.virtuososdk.backplane.LogEvents;
import com.briridor.virtuososdk.backplane.RegisterRequest;
import com.briridor.virtuososdk.backplane.Request;
import com.briridor.virtuososdk.backplane.SubscribeRequest;
import com.briridor.virtuososdk.backplane.SubscriptionsRequest;
import com.briridor.virtuososdk.backplane.SyncRequest;
import com.briridor.virtuososdk.backplane.UnsubscribeRequest;
import com.briridor.virtuososdk.backplane.ValidateRequest;
import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.client.IBackplaneDevice;
import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.client.ISegmentedAsset;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.database.impl.provider.EventInstance;
import com.briridor.virtuososdk.database.impl.provider.File;
import com.briridor.virtuososdk.database.impl.provider.OutstandingDownloadEnds;
import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.download.DownloaderImpl;
import com.briridor.virtuososdk.download.DownloaderInterfaces;
import com.briridor.virtuososdk.download.VirtuosoEngineStatus;
import com.briridor.virtuososdk.interfaces.IVirtuosoService;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.interfaces.toolkit.InterfaceFactory;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoFeed;
import com.briridor.virtuososdk.internal.interfaces.IEngVAsset;
import com.briridor.virtuososdk.internal.interfaces.IEngVEvent;
import com.briridor.virtuososdk.internal.interfaces.IEngVFile;
import com.briridor.virtuososdk.internal.interfaces.IEngVIdentifier;
import com.briridor.virtuososdk.internal.interfaces.IEngVSegmentedFile;
import com.briridor.virtuososdk.manager.FileManager;
import com.briridor.virtuososdk.manager.IntegrityManager;
import com.briridor.virtuososdk.manager.PermissionManager;
import com.briridor.virtuososdk.monitor.BatteryMonitor;
import com.briridor.virtuososdk.monitor.ConnectivityMonitor;
import com.briridor.virtuososdk.monitor.CpuMonitor;
import com.briridor.virtuososdk.monitor.LocalWifiMonitor;
import com.briridor.virtuososdk.queue.QueueManager;
import com.briridor.virtuososdk.subscriptions.SubscriptionsManager;
import com.briridor.virtuososdk.utility.ClientStorageInfo;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.Pinger;
import com.briridor.virtuososdk.utility.VirtuosoClock;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * Main download service of the SDK.
 */
public class VirtuosoService extends Service {

	/**
	 * Filled lazily by mClock; compareAndSet keeps the first clock stored when two threads race,
	 * so every caller shares one instance.
	 */
	private static AtomicReference<VirtuosoClock> clockRef = new AtomicReference<VirtuosoClock>(null);
	/**
	 * Marks whether the long-lived foreground count is held; resumeDownloads, getItemBundle and
	 * leaveForegroundOnPause change that count only when their compareAndSet on this flag
	 * succeeds.
	 */
	private static final AtomicBoolean foregroundActive = new AtomicBoolean(false);
	/**
	 * Reference count of reasons to stay in the foreground. ApiReceiverHandler, resumeDownloads
	 * and getItemBundle call startForeground only when they raise it from 0, and
	 * stopForegroundIfIdle stops the foreground once a decrement leaves it at 0 or below. Example:
	 * a start intent takes it to 1, an API broadcast raises it to 2 and its finally block drops it
	 * back to 1, so the foreground stays.
	 */
	private static final AtomicInteger foregroundCount = new AtomicInteger(0);
	/**
	 * Taken from each start intent and shown with id 101; every foreground-starting path requires
	 * it to be non-null, and ServiceNotificationReceiverHandler updates it in place.
	 */
	private static Notification foregroundNotification = null;

	/**
	 * 1000 * 60 * 60 * 2 = 7,200,000 ms, used both as the first delay and as the repeat period of
	 * the elapsed-realtime sync alarm.
	 */
	public static final long BACKPLANE_SYNC_REPEAT_INTERVAL = 1000 * 60 * 60 * 2; 	// two hours
	/**
	 * Bits of syncFailureFlags: the first marks a failed sync, the second that a wake-lock run
	 * re-acquired the lock when it failed.
	 */
	public static final int BACKPLANE_SYNC_FAILURE = 0x01;
	public static final int BACKPLANE_SYNC_WITH_LOCK = 0x02;

	/**
	 * Binder returned from onBind; its back reference is set in onCreate and cleared in onDestroy,
	 * so calls arriving after destruction get default values.
	 */
	private final VirtuosoServiceStub serviceStub = new VirtuosoServiceStub();
    /**
     * Static so the static InternalHandler can be reached from scheduleStorageCheck; created in
     * onCreate and nulled in onDestroy after its pending messages are removed.
     */
    private static Handler internalHandler = null;
    /**
     * One dispatcher shared by every ServiceMessageReceiver; registerReceivers clears it and adds
     * this instance's four handlers, so it routes only to the latest instance.
     */
    private static final BroadcastReceiverMessageHandler broadcastMessageHandler = new BroadcastReceiverMessageHandler();
	/**
	 * Single partial wake lock created on first use by getWakeLock and reference-counted, so each
	 * acquire needs a matching release.
	 */
	public static PowerManager.WakeLock iWakeLock = null;
	/**
	 * Mirrors the lock's reference count for logging; changed only inside the class-synchronized
	 * acquire and release helpers.
	 */
	private static int wakeLockCount = 0;
	/**
	 * Counts requestBackplaneSync calls; BackplaneSync treats a value of 12 or more as a reason to
	 * sync and then resets it to 0.
	 */
	private static long syncRequestCount;

	ConnectivityMonitor connectivityMonitor;
	BatteryMonitor batteryMonitor;
	EnvironmentObserver environmentObserver;
    /**
     * Built in onCreate: the provider feeds the downloader its next item and limits, the observer
     * receives its callbacks, and the downloader is constructed from both.
     */
    DownloadProvider downloadProvider;
    DownloadObserver downloadObserver;
    DownloaderInterfaces.IDownloader downloader;
    
    LocalWifiMonitor localWifiMonitor = null;
    CpuMonitor cpuMonitor = null;

    ContentResolver contentResolver;
    String authority;
    String pendingAuthority = null;
    /**
     * Each observer wraps the same downloader; registerReceivers attaches them to URIs under the
     * authority and unregisterReceivers detaches them.
     */
    ContentSwitchObserver contentSwitchObserver;
    ContentRemoteRemovalObserver contentRemoteRemovalObserver;
    ContentRemovalObserver contentRemovalObserver;
    ContentFlushObserver contentFlushObserver;
    ContentFlushCompleteObserver contentFlushCompleteObserver;
    private PermissionCheckObserver permissionCheckObserver;

    private FileManager fileManager = null;
    
    Pinger pinger;

    /**
     * Single-thread scheduler for delayed license retries, forced syncs and provider updates;
     * shutdownNow in onDestroy drops anything still queued.
     */
    private ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(1);
    /**
     * Created once the registry loads and reused, so removeCallbacks on mainHandler finds the copy
     * posted earlier.
     */
    private QuotaResetter quotaResetter;
    /**
     * Set by handleStartIntent; onBind checks it to decide whether to broadcast DOWNLOAD_UPDATE to
     * the app's service starter class.
     */
    private boolean started=false;

	Assets assets;
	private Settings settings;
	private BackplaneSettings backplaneSettings = null;
	RegistryInstance registry;
	private ClientStorageInfo storageInfo;
	private ApiReceiverHandler apiReceiverHandler;
	private ServiceNotificationReceiverHandler serviceNotificationReceiverHandler;
	private BackplaneApiReceiverHandler backplaneApiReceiverHandler;
	private ServiceSubscriptionsReceiverHandler serviceSubscriptionsReceiverHandler;
	/**
	 * Failure bits from the last BackplaneSync run, cleared on success; EnvironmentObserver.isOkay
	 * retries while any bit is set, and onConnectivityChange forces a sync only when none is.
	 */
	private int syncFailureFlags = 0;
	/**
	 * Created in onCreate, which Android runs on the main thread; carries the quota resetter and
	 * the delayed sync-alarm retries.
	 */
	private Handler mainHandler = null;
	/**
	 * Set from the moment a registration or deregistration thread is created until that thread
	 * starts running, because each runnable clears it as its first step; a() and b() refuse a new
	 * request while it is set.
	 */
	private volatile Thread registrationThread;

	/**
	 * Held from a 0x200000 setting change until the cleanup callback has removed failed files, so
	 * a second such request waits on the receiving thread for the first to finish.
	 */
	final Semaphore cleanupLock = new Semaphore(1);

	/**
	 * Passes wall-clock and time-zone changes to the shared clock; other actions are only logged.
	 */
	public static final class SystemBroadcastReceiver extends BroadcastReceiver 
	{
		public SystemBroadcastReceiver()
		{
			super();
		}
		
		@Override  
		public final void onReceive(Context context, Intent intent) 
		{   
			String action = intent.getAction();	
			if(action == null)
	    	{
	    		CnCLogger.Log.e("VirtuosoService-SystemApiReceiver onReceive(): null action");
	    		return;
	    	}                            
	    	CnCLogger.Log.d("VirtuosoService-SystemApiReceiver got action [" + action + "]");                
	        	    		 			    		 	    		 
	    	if ( action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED))
	    	{	    		
	    		// Works without a running service, because mClock builds the clock from the given
	    		// context when none is stored yet.
	    		mClock(context).timeChanged();
	    	}
		}
	}
	/**
	 * This receiver will receive all communication broadcasts from the client asset provider.
	 * Events coming into the SDK from client are handled here.
	 *
	 */
	public static final class ServiceMessageReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			CnCLogger.Log.v("received message, handler is null = %s", broadcastMessageHandler == null);
			// goAsync hands the broadcast's PendingResult to the shared handler, keeping the
			// broadcast alive past onReceive until that result is finished.
			broadcastMessageHandler.onReceive(context, intent, goAsync());
        }
	}

	/**
	 * Handle events coming along the backplane sync route
	 *
	 */
	static final class BackplaneApiReceiverHandler extends BroadcastReceiverMessageHandler.BaseBroadcastHandler
	{
		private final Context iContext = CommonUtil.getApplicationContext();
		private final String iAuthority;
		private final Assets iAssetManager;
		private final ContentResolver iContentResolver;
		private final VirtuosoService iService;

		/**
		 * Takes the service so sync failures can reach handleLicenseError; the other collaborators
		 * come from onCreate.
		 */
		public BackplaneApiReceiverHandler(final String authority,
										   Assets assets,
										   ContentResolver contentResolver,
										   VirtuosoService service)
		{
			super(CommonUtil.getApplicationContext(), ServiceMessageReceiver.class);
			iAuthority = authority;
			iAssetManager = assets;
			iContentResolver = contentResolver;
			iService = service;
		}

		/**
		 * Runs on a new thread. When did_fail is set it only forwards DEVICE_UNREGISTRATION to the
		 * client, and sends nothing for a remote wipe. On success it deletes every asset, resets
		 * backplane settings with authentication status -1 for a remote wipe or -2 otherwise,
		 * resets settings, zeroes cell_quota_used, and then sends REMOTE_KILL or
		 * DEVICE_UNREGISTRATION.
		 */
		private void handleUnregistrationComplete (final Bundle extras) {
			Runnable r = new Runnable (){
				@Override
				public void run ()
				{
					final String authority = extras.getString("com.briridor.virtuososdk.client.pckg");
					boolean remoteWipe = extras.getBoolean("virtuoso.intent.action.BACKPLANE_REMOTE_WIPE.remote");
					boolean failed = extras.getBoolean("did_fail", false);
					if (failed) {
						if (!remoteWipe) {
							CommonUtil.Broadcasts.sendBroadcast(iAuthority +
									".virtuoso.intent.action.DEVICE_UNREGISTRATION", extras,
									VirtuosoContentBox.ClientMessageReceiver.class);
						}
						return;
					}
					// Settings are reset for the authority named in the extras, while the
					// broadcasts go out under the handler's own authority.
					iAssetManager.deleteAll();
					((BackplaneSettings) BackplaneSettings.getInstance(iContext, authority)
							.reset())
							.setAuthenticationStatus(remoteWipe ? -1 : -2)
							.save();
					Settings.getInstance(iContext, authority).reset();
					RegistryInstance.getInstance(iContentResolver, authority)
							.set("cell_quota_used", "0");

					if(remoteWipe)	{
						CommonUtil.Broadcasts.sendBroadcast(
								iAuthority+".virtuoso.intent.action.REMOTE_KILL",
								VirtuosoContentBox.ClientMessageReceiver.class);

					} else {
						CommonUtil.Broadcasts.sendBroadcast(iAuthority +
										".virtuoso.intent.action.DEVICE_UNREGISTRATION", extras,
								VirtuosoContentBox.ClientMessageReceiver.class);
					}
				}
			} ;
			new Thread (r).start ();
		}
		
		@Override
		public final void handleMessage(Context context, Intent intent)
		{
			String action;
			// Every branch needs extras carrying the client package key: an intent without extras
			// is ignored silently, and one without the key is logged and dropped. Network requests
			// are started on new threads, not on the thread that delivers the broadcast.
			if (null == (action = intent.getAction()))
			{
				CnCLogger.Log.e("VirtuosoService-BackplaneApiReceiver onReceive(): null action");
				return;
			}           
			CnCLogger.Log.d("VirtuosoService-BackplaneApiReceiver got action [" + action + "]");
			final Bundle extras = intent.getExtras ();
			String auth = null;
			if (null != extras)
			{
				if ( (auth = extras.getString("com.briridor.virtuososdk.client.pckg") ) == null)
				{
					CnCLogger.Log.e("no client in extras");
					return;
				}
				// Sent by b() when the device is already registered; a sync still runs on a new
				// thread and its response is committed.
				if ( action.equals(iAuthority+".virtuoso.intent.action.BACKPLANE_REGISTRATION_ALREADY"))
				{
					final String authority = auth;
					Runnable r = new Runnable() {
						@Override
						public void run() {
							SyncRequest syncrequest = new SyncRequest(iContext,
									authority);
							JSONObject response = syncrequest
									.executeToJson(iContext, new Bundle());
							syncrequest.commit(iContext, authority, response);
						}
					};
					new Thread(r).start();
				}
		        else if ( action.equals(iAuthority+".virtuoso.intent.action.BACKPLANE_REGISTRATION_COMPLETE") )
		        {
		        	// The device is marked authenticated only on success, but the client is told
		        	// the registration result either way, with the original extras.
		        	if (!extras.getBoolean("did_fail")) {
		        		BackplaneSettings.getInstance (iContext, auth).setAuthenticated ();
		        	}
		    		CommonUtil.Broadcasts.sendBroadcast(iAuthority+".virtuoso.intent.action.DEVICE_REGISTRATION",
		    				extras, VirtuosoContentBox.ClientMessageReceiver.class);
		    		
		    		final String authority = auth;
		    		Runnable r = new Runnable (){
						@Override
						public void run ()
						{
							SyncRequest syncrequest = new SyncRequest (iContext, authority);
							JSONObject response = syncrequest.executeToJson (iContext, new Bundle ());
							syncrequest.commit (iContext, authority, response);
						}
		    		};
		    		new Thread (r).start ();
		    		
		    		// Seeds through SubscriptionsManager only when getSince returns 0 or less, so
		    		// a stored value survives a new registration.
		    		if (SubscriptionsManager.getSince(iContext, iAuthority) <= 0L) {
		    			Runnable subr = new Runnable() {

							@Override
							public void run() {
								SubscriptionsManager.seedSince(iContext, iAuthority);							
							}
		    			};
		    			
		    			new Thread(subr).start();
		    		}
		        }
				else if ( action.equals(iAuthority+".virtuoso.intent.action.BACKPLANE_UNREGISTRATION_COMPLETE") )
				{
					handleUnregistrationComplete (extras);
				}
		        else if ( action.equals(iAuthority+".virtuoso.intent.action.BACKPLANE_SYNC_COMPLETE") )
				{	        	
		        	// A failed sync acts only on failure_reason_code 5, passing
		        	// license_failure_reason to handleLicenseError, which schedules a forced sync
		        	// for code 4 or a license recheck for code 10; other failures stop here.
		        	if (extras.getBoolean("did_fail"))
		        	{
		        		if(extras.getInt("failure_reason_code") == 5)
		        		{
		        			CnCLogger.Log.d("Backplane Sync failed due to license failure.");
		        			iService.handleLicenseError(extras.getInt("license_failure_reason"));
		        		}

		        		return;
		        	}
		        	
		        	// BackplaneSync reads this lsync time to drop reminder syncs that come within
		        	// a day of it.
		        	RegistryInstance.getInstance(iContentResolver, iAuthority)
		        		.set("lsync", Long.toString(System.currentTimeMillis()));

		        	BackplaneSettings.getInstance (context, auth).setAuthenticated ();
		        						    		
		        	// The sync_with_server event is stored first, then a LogEvents request runs on
		        	// another thread.
		        	EventInstance event = new EventInstance(iContext, auth);
					event.addEvent(InterfaceFactory.virtuosoEvent("sync_with_server", null));
					
					final String authority = auth;
					Runnable r = new Runnable (){
						@Override
						public void run ()
						{
							LogEvents le = new LogEvents(iContext, authority);
							le.executeToJson(iContext, new Bundle());
						}
					};
					new Thread(r).start();
					
					// One asset id may match several local items, and every match is passed to
					// remotedelete.
					if (extras.containsKey("delete_asset_arr"))
					{
						// this has come from a sync and is the list of assets remotely deleted
						String[] remotelyDeletedAssets = extras.getStringArray("delete_asset_arr");
						for (String assetId : remotelyDeletedAssets)
						{
							for (IIdentifier file : iAssetManager.getByAssetId(assetId))
								iAssetManager.remotedelete ((IAsset)file);
						}				
					}
				}
		        else  if (action.equals ("virtuoso.intent.action.BACKPLANE_REQUEST_FAILURE"))
		        {
		        	// request failures need no handling here
				}
		        else if(action.equals(iAuthority+".virtuoso.intent.action.BACKPLANE_REMOTE_WIPE"))
		        {
		        	// Runs a LogEvents request and then the same RegisterRequest form a() uses to
		        	// deregister, but with its last flag true.
		        	Runnable r = new Runnable (){
						@Override
						public void run ()
						{
							String authority = extras.getString("com.briridor.virtuososdk.client.pckg");

							LogEvents le = new LogEvents(iContext, authority);
							le.executeToJson(iContext, new Bundle());

							RegisterRequest unregister = new RegisterRequest ( iContext, authority, false, true);
							unregister.executeToJson (iContext, new Bundle());
						}
					};
					new Thread(r).start();
		        }
				else
				{
					CnCLogger.Log.e("unhandled backplane action");
				}
			}
		}
	}

	/**
	 * Handle events coming along the subscriptions route
	 * 
	 */
	final class ServiceSubscriptionsReceiverHandler extends BroadcastReceiverMessageHandler.BaseBroadcastHandler
	{
		public ServiceSubscriptionsReceiverHandler()
		{
			super(CommonUtil.getApplicationContext(), ServiceMessageReceiver.class);
		}
		
		@Override
		public final void handleMessage(Context context, Intent intent)
		{
			String action;
			if (null == (action = intent.getAction()))
			{
				CnCLogger.Log.e("VirtuosoService-SubsApiReceiver onReceive(): null action");
				return;
			}           
			CnCLogger.Log.d("VirtuosoService-SubsApiReceiver got action [" + action + "]");
			
			// Nothing happens without extras carrying the client package; actions are matched
			// against the service's authority, while saved events use the package from the extras.
			Bundle extras = intent.getExtras();
			if (null != extras)
			{
				final String auth = extras.getString ("com.briridor.virtuososdk.client.pckg");
				if (null == auth)
					return;
	
				if (action.equals(authority+".virtuoso.intent.action.SUBSCRIPTIONS_SUBSCRIBE"))
				{
					// fail holds the failure code only when did_fail is set, so a failure reported
					// with code 0 is handled like success; an event is saved only for a non-empty
					// uuid.
					int fail = (extras.getBoolean("did_fail") ? extras.getInt("failure_reason_code") : 0) ;					
					if (0 == fail && extras.containsKey("uuid"))
					{
						String fuuid = extras.getString("uuid");
						if (!TextUtils.isEmpty(fuuid)) {
							InterfaceFactory.virtuosoEvent("subscribe", fuuid, null)
								.save(getApplicationContext(), auth);
						}
					}
				}
				else if (action.equals(authority+".virtuoso.intent.action.SUBSCRIPTIONS_UNSUBSCRIBE"))
				{
					int fail = (extras.getBoolean("did_fail") ? extras.getInt("failure_reason_code") : 0) ;	
					if (0 == fail && extras.containsKey("uuid"))
					{
						String fuuid = extras.getString("uuid");
						if (!TextUtils.isEmpty(fuuid)) {
							InterfaceFactory.virtuosoEvent("unsubscribe", fuuid, null)
								.save(getApplicationContext(), auth);
						}
					}					
				}
		        else if (action.equals(authority+".virtuoso.intent.action._SUBSCRIPTIONS"))
		        {
		        	// nothing to do
		        }
		        else if (action.equals(authority+".virtuoso.intent.action.PROCESS_DEFERRED_SUBSCRIPTIONS"))
		        {
		        	// process outstanding deferred subscriptions by running the queue manager. 
		        	// assets will be added to the allowable queue and processed in due time.
		        	QueueManager qm = new QueueManager(getApplicationContext(), authority);
		        	// After the scan the downloader is resumed unless state() reports 2.
		        	qm.scan();
		        	if (downloader.state() != 2) {
		        		downloader.Resume();
		        	}
		        }
		        else if (action.equals(authority+".virtuoso.intent.action.SUBSCRIPTIONS_SUBSCRIBE_REQUEST"))
		        {
		        	// The feed parcel is required. The request runs on its own thread and the feed
		        	// is stored only on success; a negative max bit rate is sent as
		        	// Integer.MAX_VALUE, so -1 becomes 2147483647.
		        	final VirtuosoFeed feed = (VirtuosoFeed) extras.getParcelable("virtuoso_feed");
		        	if (null == feed)
		        		return;
		        	Runnable operation = new Runnable() {
		        		public void run() {
		        			SubscribeRequest subs = new SubscribeRequest(getApplicationContext(), authority, feed.getUuid ());
		        			Bundle subscribeTags = new Bundle();
		        			subscribeTags.putBoolean("auto_delete", feed.getAutoDelete());
		        			subscribeTags.putBoolean("sequential_download", feed.getDownloadInSequence());
		        			subscribeTags.putInt("max_assets", feed.getMaxItems());
		        			long mb = feed.getMaxBitRate();
		        			subscribeTags.putLong("max_bitrate", mb < 0L ? Integer.MAX_VALUE : mb);
		        			JSONObject json = subs.executeToJson(getApplicationContext(), subscribeTags);
		        			if (Request.isSuccess(json)) {
		        				try {
									assets.getFeeds().save(feed);
								} catch (Exception e) {
									// the feed is saved again on the next sync
								}
		        			}
		        		}
		        	};
		        	new Thread(operation).start ();	        	
		        }
		        else if (action.equals(authority+".virtuoso.intent.action.SUBSCRIPTIONS_UNSUBSCRIBE_REQUEST"))
		        {
		        	// Needs feedUuid. On success every asset that getAssets finds for the locally
		        	// stored feed is deleted, and then SubscriptionsManager.deleteFeed runs; a
		        	// failure is only logged.
		        	final String fuuid = extras.getString("feedUuid");
		        	if (TextUtils.isEmpty(fuuid))
		        		return;
		        	
		        	Runnable operation = new Runnable()
		        	{
		        		public void run()
		        		{
		        			final Context ctx = CommonUtil.getApplicationContext();
		        			UnsubscribeRequest unsubscribe = new UnsubscribeRequest(ctx, authority, fuuid);
		        			Bundle unsubs = new Bundle();
		        			JSONObject json = unsubscribe.executeToJson(getApplicationContext(), unsubs);
		        			if (Request.isSuccess(json))
		        			{
		        				CnCLogger.Log.i ("unsubscribe success");
		        				VirtuosoFeed feed = assets.getFeeds().get(fuuid);
		        				if (null != feed)
		        				{
		        					// remove the assets attached to the feed
		        					for (IIdentifier feedAsset : assets.getFeeds().getAssets(feed))
		        						assets.delete(feedAsset.getId());
		        				}
		        				
		        				SubscriptionsManager.deleteFeed (ctx, authority, fuuid);
		        			}
		        			else
		        				CnCLogger.Log.i ("unsubscribe failure");
		        		}
		        	};
		        	new Thread(operation).start ();	  
		        }
		        else if (action.equals(authority+".virtuoso.intent.action._SUBSCRIPTIONS_REQUEST"))
		        {
		        	// Runs a SubscriptionsRequest on a new thread; its response is not read here.
		        	Runnable operation = new Runnable() {
		        		public void run() {
		        			Context ctx = CommonUtil.getApplicationContext();
		        			SubscriptionsRequest subs = new SubscriptionsRequest (ctx, authority);
		        			subs.executeToJson (getApplicationContext(), new Bundle ());
		        		}
		        	};
		        	new Thread(operation).start ();
		        }				
			}
		}
	}
	
	/**
	 * Handle requests to update the content of the sticky notification
	 * 
	 */
	final class ServiceNotificationReceiverHandler extends BroadcastReceiverMessageHandler.BaseBroadcastHandler
	{
		public ServiceNotificationReceiverHandler()
		{
			super(CommonUtil.getApplicationContext(), ServiceMessageReceiver.class);
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public final void handleMessage(Context context, Intent intent)
		{
			String action;
			if (null == (action = intent.getAction()))
			{
				CnCLogger.Log.e(" VirtuosoService-ClientMessageReceiver onReceive(): null action");
				return;
			}
			CnCLogger.Log.d("VirtuosoService-ClientMessageReceiver got action [" + action + "]");
			// Merges only when both a new and a current notification exist. On API 26+ a non-null
			// new channel id must match the current one ignoring case. Content, big and heads-up
			// views are copied separately as each API level allows, and when none is copied the
			// whole new notification replaces the stored one.
			if (action.equals ("virtuoso.intent.action.SERVICE_NOTIFICATION_UPDATE")) {
				Notification updatedNotification = CnCForegroundServiceHandler.notificationFromIntent(intent);
				if (null != updatedNotification && null != foregroundNotification) {
					boolean ok = true;
					// only merge the views when the channel matches
					if (Build.VERSION.SDK_INT >= 26) {
						String newId = updatedNotification.getChannelId();
						if (null != newId) {								
							ok = newId.equalsIgnoreCase(foregroundNotification.getChannelId());
						}
					}
					
					boolean updated = false;
					if (ok) {
						if (updatedNotification.contentView != null) {
							foregroundNotification.contentView = updatedNotification.contentView;
							updated = true;
						}
						if (android.os.Build.VERSION.SDK_INT >= 16 && updatedNotification.bigContentView != null) {
							foregroundNotification.bigContentView = updatedNotification.bigContentView;
							updated = true;
						}
						if (android.os.Build.VERSION.SDK_INT >= 21 && updatedNotification.headsUpContentView != null) {
							foregroundNotification.headsUpContentView = updatedNotification.headsUpContentView;
							updated = true;
						}
					}
					if (!updated) {
						foregroundNotification = updatedNotification;
						CnCLogger.Log.v("Copying new notification");
					}
					
					NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
					// notify with id 101 replaces what startForeground(101, …) shows; it is posted
					// only while foregroundCount is positive, so an update never brings the
					// notification back after the foreground has been left.
					if (foregroundCount.get() > 0 && null != mNotificationManager) {
						CnCLogger.Log.d("Updating notification in service");
						mNotificationManager.notify(101, foregroundNotification);
					}
				}
			} else {
				CnCLogger.Log.w("onReceive(): unknown action: " + action);
			}
		}
	}

	/**
	 * Handle events coming along the api route.
	 * 
	 */
	final class ApiReceiverHandler extends BroadcastReceiverMessageHandler.BaseBroadcastHandler
	{		
		public ApiReceiverHandler()
		{
			super(CommonUtil.getApplicationContext(), ServiceMessageReceiver.class);
		}
		
		@Override
		public final void handleMessage (Context context, Intent intent)
		{
			String action;
			if (null == (action = intent.getAction ())) {
				CnCLogger.Log.e("onReceive(): null action");
				return;
			}
			CnCLogger.Log.d("got action [" + action + "]");	
			// With a notification present, every API broadcast holds one foreground count while it
			// is handled and starts the foreground if it raises the count from 0; the finally
			// block drops that count again, so a broadcast during downloads leaves the foreground
			// as it was.
			boolean doneFG = false;
			// sticky notification support
			
			if (null != foregroundNotification) {
				doneFG = true;
				if (foregroundCount.getAndIncrement() == 0) {				
					startForeground(101, foregroundNotification);					
					CnCLogger.Log.d("+ApiReceiverHandler: start foreground");
				}
			}
			
			try
			{
				if (action.equals (authority+".virtuoso.intent.action.ACTION_PROCESS_EXPIRY"))
				{
					// The alarm set next delivers this same action again, so expiry handling keeps
					// rescheduling itself.
					expireContent ();
					scheduleExpiryAlarm ();
				}
		        else if (action.equals(authority+".virtuoso.intent.action.SETTING_CHANGED"))
		        {
		        	// Extras must be present here. Bit 0x10 takes the battery-specific call, and
		        	// any other listed bit passes the whole flag word to SettingChange. Example:
		        	// flags 0x11 call only BatterySettingChanged, and flags 0x3 call
		        	// SettingChange(3).
		        	Bundle extras = intent.getExtras ();
		        	String client = extras.getString("com.briridor.virtuososdk.client.pckg");
		            int settingsType = extras.getInt ("flags");
		            if ((settingsType & 0x2) > 0 || 
		            		(settingsType & 0x1) > 0 ||
		            		(settingsType & 0x8) > 0 ||
		            		(settingsType & 0x40) > 0 ||
		            		(settingsType & 0x10) > 0 ||
		            		(settingsType & 0x8000) > 0 ||
		            		(settingsType & 0x1000) > 0 ||
		            		(settingsType & 0x100) > 0 ||
		            		(settingsType & 0x200) > 0)
		            {
		            	CnCLogger.Log.d("doInterruptOnSettingChange");
		            	if ((settingsType & 0x10) > 0)
		            		downloader.BatterySettingChanged ();
		                else
		                    downloader.SettingChange(settingsType);
		            }

					// Any of 0x400, 0x2000 or 0x800 reloads the request headers and both HTTP
					// timeouts together.
					if ((settingsType & 0x400) > 0 || (settingsType & 0x2000) > 0 || (settingsType & 0x800) > 0)
					{
						downloader.setClientConfiguration( settings.getGlobalRequestHeaders(),
										settings.getHTTPConnectionTimeout(),
										settings.getHTTPSocketTimeout()
										);
					}
		            
		            if ((settingsType & 0x4) > 0)
		            {
		            	// Bit 0x4 restarts the weekly quota timer from now.
		            	clientResetCellQuotaStart(client);		                
		            }
		            
		            if ((settingsType & 0x200000) > 0) {
		            	boolean lock = false;
		            	try {
		            		cleanupLock.acquire();
		            		lock = true;
		            	} catch (InterruptedException e) {
		            		
		            	}
		            	
		            	// If acquire was interrupted the cleanup still runs, but hasLock keeps the
		            	// callback from releasing a permit it never took.
		            	final boolean hasLock = lock;
		            	downloader.cleanup(new Runnable() {
							@Override
							public void run() {
								try {
									fileManager.cleanupFailedFiles();
								} catch (InterruptedException e) {
									
								}
								
								if (hasLock) {
									cleanupLock.release();
								}
							}	            		
		            	});
		            }
		        }        
		        else if (action.equals (authority+".virtuoso.intent.action.BACKPLANE_UPDATED"))
		        {
		        	Bundle extras = intent.getExtras();
		        	// Permission resets are considered only when 0x80, 0x40, 0x200 or 0x100 is
		        	// set. With 0x1000000, 0x2000000 and 0x4000000 all present, one
		        	// resetAllPermissionsOnAssets replaces the three separate resets. Example:
		        	// 0x40 | 0x2000000 resets only denied asset permissions and then calls
		        	// SettingChange(0x2000040).
		        	int settingsType 
		        		= extras.getInt("flags");
		       
		            if ((settingsType & 0x20) > 0
		            		|| (settingsType & 0x8) > 0 ||
		            		(settingsType & 0x4) > 0 ||
		            		(settingsType & 0x2) > 0 ||
		            		(settingsType & 0x1) > 0 ||
		            		(settingsType & 0x10) > 0 ||
		            		(settingsType & 0x40) > 0 ||
		            		(settingsType & 0x100) > 0 ||
		            		(settingsType & 0x80) > 0 ||
		            		(settingsType & 0x200) > 0 ||
		            		(settingsType & 0x800000) > 0)
		       		{
		            	if ((settingsType & 0x80) > 0 ||
		            			(settingsType & 0x40) > 0	||
		            			(settingsType & 0x200) > 0	||
		            			(settingsType & 0x100) > 0){
			            	if((settingsType & 0x1000000) > 0 && 
			            			((settingsType & 0x2000000) > 0) && 
			            			(settingsType & 0x4000000) > 0) {
			            			assets.getDownloadQueue().resetAllPermissionsOnAssets(); 
			            	} else {
				            	if((settingsType & 0x1000000) > 0) {
				            		
				            		resetDeniedAccountPermissions();
				            	}
				            	if((settingsType & 0x2000000) > 0) {
				            		
				            		resetDeniedAssetPermissions();
				            	}
				            	if((settingsType & 0x4000000) > 0) {
				            
				            		resetDeniedCopiesPermissions ();
				            	}
			            	}
		            	}
		           		CnCLogger.Log.d("doInterruptOnSettingChange");
		            	// Only some bits interrupt the downloader: 0x1, 0x2, 0x4, 0x8 and 0x100
		            	// pass the outer test but never reach SettingChange by themselves.
		            	if ((settingsType & 0x20) > 0
			            		|| (settingsType & 0x10) > 0 ||
			            		(settingsType & 0x40) > 0
			            		|| (settingsType & 0x80) > 0
		            					|| (settingsType & 0x200) > 0
		            					|| (settingsType & 0x800000) > 0)
			            {
			                downloader.SettingChange(settingsType);
			            }
		            }
		        }
				else if (action.equals (authority+".virtuoso.intent.action.ASSET_EXPIRED") ||
						action.equals(authority+".virtuoso.intent.action.ASSET_DELETED"))
				{
					Bundle extras = intent.getExtras();
					// Deleted and expired assets both go to c, which re-checks storage and tells
					// the downloader the deletion is done.
					c(extras);
				}      
	
				else if (action.equals (authority+".virtuoso.intent.action.BACKPLANE_SYNC_DEVICE"))
				{
					Bundle extras = intent.getExtras();
					
					// Missing extras give a plain sync: no wake lock, not forced, not a reminder.
					boolean force = false;
					boolean reminder = false;
					if (null != extras) {
						force = extras.getBoolean("force_backplane_sync");
						reminder = extras.getBoolean("reminder_backplane_sync");
					}
					
					startBackplaneSync(false, force, reminder);
				}        
			
				else if (action.equals (authority+".virtuoso.intent.action.BACKPLANE_DEREGISTER_REQUEST"))
				{
					a();
				}        
				else if (action.equals (authority+".virtuoso.intent.action.BACKPLANE_STARTUP_REQUEST"))
				{				
					b();
				}
				else if (action.equals (authority+".virtuoso.intent.action.NAME_CHANGE_REQUEST"))
				{
					b(intent.getExtras());
				}
				else if (action.equals (authority+".virtuoso.intent.action.DISABLE_DOWNLOAD_REQUEST") || 
						action.equals (authority+".virtuoso.intent.action.ENABLE_DOWNLOAD_REQUEST"))
				{
					boolean enable = action.equals(authority+".virtuoso.intent.action.ENABLE_DOWNLOAD_REQUEST");
					a(enable, intent.getExtras());
				}        
				else if (action.equals (authority+".virtuoso.intent.action.ACTION_DEREGISTER_DEVICE_REQUEST"))
				{
					a(intent.getExtras());
				}
				else if (action.equals (authority+".virtuoso.intent.action.ACTION_HTTP_SERVER_DOWNLOADED_FILE"))
				{
					ISegmentedAsset iFile = (ISegmentedAsset) intent.getParcelableExtra("virtuoso_file_group");
					int segSize = intent.getIntExtra("virtuoso_file_segment_size", 0);
					// Only a segmented asset with a positive segment size is registered; a missing
					// group or a size of 0 is ignored.
					if (null != iFile && segSize > 0) {
						downloader.registerExternalSegmentDownload (iFile, segSize);
					}
				}
				else {
					CnCLogger.Log.w("onReceive(): unknown action: " + action);
				}
			}
			finally
			{
				// sticky notification support
				if (doneFG && stopForegroundIfIdle()) {
					CnCLogger.Log.d("-ApiReceiverHandler: stop foreground");
				}
			}
		}
	}


	/**
	 * Retries license verification every 20 s while the stored backplane status stays 3 and the
	 * verifier keeps returning error 10. Error 0 marks the device authenticated and asks the
	 * downloader for a new item unless its state is 2. Any other error ends the chain.
	 */
	class LicenseVerificationRunnable implements Runnable{

		Context context;
		String authority;

		LicenseVerificationRunnable(Context context, String authority){
			this.context = context;
			this.authority = authority;
		}

		@Override
		public void run() {
			CnCLogger.Log.d("Verifying license due to previous license error :LICENSE_FAIL_NON_TRUSTED_TIME");                                        

			//make sure that the previous license error was actually the same and we are not triggering from an older error.
			if(backplaneSettings.getBackplaneAuthenticationStatus() == 3)
			{
				CommonUtil.LicenseVerifier verifier = new CommonUtil.LicenseVerifier(backplaneSettings, registry);
				Common.LicenseError currentState = verifier.verify().getLicenseState();

				if(currentState.getError() == 10)
				{
					CnCLogger.Log.d("VSame error [LICENSE_FAIL_NON_TRUSTED_TIME] will reverify in 20");
					scheduledExecutor.schedule(new LicenseVerificationRunnable(getApplicationContext(), VirtuosoService.this.authority), 20L, TimeUnit.SECONDS);
				}
				else if (currentState.getError() == 0)
				{
					backplaneSettings.setAuthenticated();
					if (downloader != null && downloader.state() != 2)
					{
						downloader.NewItem();
					}
				}
			}
		}
	}
    
    /**
     * Runs one sync on the thread it is given. usesWakeLock makes the run expire content and
     * release one wake-lock reference at its end, and re-acquire the lock if the sync fails; force
     * and reminder let a sync run without subscriptions.
     */
    static class BackplaneSync implements Runnable
    {
    	private boolean iUsesWakeLock;
    	private boolean iForce;
    	private boolean iReminder;
    	private Context iContext;
    	private String iAuthority;
    	private VirtuosoService iService;
    	
    	BackplaneSync (boolean usesWakeLock, boolean force, boolean reminder, Context context, String authority, VirtuosoService service) {
    		iUsesWakeLock = usesWakeLock;
    		iForce = force;
    		iReminder = reminder;
    		iContext =context;
    		iAuthority = authority;
    		iService = service;
    	}
    	
		/**
		 * Starts the app's subscription service with CATALOG_UPDATE and subscription_sync=1; apps
		 * without such a service skip this.
		 */
		private void syncSubscriptions(String authority)
		{
			Context context = iContext;
			final String CATALOG_UPDATE = context.getPackageName() + ".CATALOG_UPDATE";
			Class<?> subscriptionService =CommonUtil.appsSubscriptionServiceClass(context);
			if (null == subscriptionService)
			{
				CnCLogger.Log.i("No Subscriptions Service - exiting");
				return;
			}
			else
			{
				Intent intent = new Intent(context, subscriptionService);
				intent.setAction(CATALOG_UPDATE);
				intent.putExtra("subscription_sync", 1);
				
				CnCLogger.Log.d("sending " + CATALOG_UPDATE);
				
				context.startService(intent);
			}
		}

		@Override
		public void run ()
		{
			try {
				BackplaneSettings settings = BackplaneSettings.getInstance(iContext, iAuthority);				
				if(settings.getBackplaneFeatureDisabled())
				{
					CnCLogger.Log.d("Backplane Disabled - no need to sync.");
					return;
				}

				// A reminder is dropped when lsync shows a sync less than 86,400,000 ms (one day)
				// ago: a sync 3 h ago clears iReminder, one 25 h ago keeps it. A missing or
				// unreadable lsync keeps the reminder.
				if (iReminder) {
					RegistryInstance registry = RegistryInstance.getInstance(iContext.getContentResolver(), iAuthority);
					String stime = registry.get("lsync");
					if (null != stime) {
						try {
							long ltime = Long.parseLong(stime);					
						
							if ((System.currentTimeMillis() - ltime) < 86400000L) {
								iReminder = false;
							} 
						} catch (NumberFormatException nfe) {
							CnCLogger.Log.d("Issue reading last sync time for reminder");
						}
					}			
					if (iReminder) {
						CnCLogger.Log.d ("Running backplane sync on max interval rule");
					}
				}
				
		    	// Without subscriptions a sync runs only when forced, reminded, on a wake-lock
		    	// run, or once syncRequestCount reaches 12; reaching 12 also resets the count to
		    	// 0.
		    	Boolean shouldSync = iService.assets.getFeeds().hasSubscriptions() || syncRequestCount >= 12L ||
		    							iUsesWakeLock || iForce || iReminder;
		    	if (syncRequestCount >= 12L) { syncRequestCount = 0L; } 
		    	
		    	if (shouldSync) {
					SyncRequest syncrequest = new SyncRequest (iContext, iAuthority);
					JSONObject response = syncrequest.executeToJson(iContext, new Bundle ());
					
					boolean issynced = Request.isSuccess(response);
					if(!issynced) { 
						CnCLogger.Log.w("Backplane sync failed: " + Request.getResponseString(response));
						// The failure flags let EnvironmentObserver.isOkay retry later. A
						// wake-lock run takes an extra lock reference here and sets the second
						// bit; the release at the end of this run balances it, so one reference
						// stays held until a later successful run releases it.
						iService.syncFailureFlags = BACKPLANE_SYNC_FAILURE;
						
						if (iUsesWakeLock) {
							CnCLogger.Log.i("will re-acquire wakelock and retry");
							acquireWakeLock(iService, "VirtuosoService:BackplaneSync");

							iService.syncFailureFlags |= BACKPLANE_SYNC_WITH_LOCK;
						} else {
							CnCLogger.Log.i("will retry on connection gain");
						}
						CommonUtil.Broadcasts.sendLocalBroadcast("virtuoso.intent.action.WIFI_RESET");
						LocalWifiMonitor.reset();
					} else {
						// A run started without a lock still releases one when an earlier failure
						// kept a lock for the retry, so that reference is not left held.
						if ((iService.syncFailureFlags & BACKPLANE_SYNC_WITH_LOCK) == BACKPLANE_SYNC_WITH_LOCK
								&& !iUsesWakeLock) {
							iUsesWakeLock = true;
						}
						iService.syncFailureFlags = 0;
						
						syncrequest.commit(iContext, iAuthority, response);
						// After a response with remote_wipe set, the subscription catalog is not
						// refreshed.
						if (!response.optBoolean("remote_wipe", false)) {
							syncSubscriptions(iAuthority);
						}
					}
					
					if (iUsesWakeLock) {
						iService.expireContent();						
						releaseWakeLock(iContext, "");
					}					
		    	}
			} finally {
				// Drops the service reference when the run ends, so a runnable that is still
				// referenced does not keep the service.
				iService = null;
			}
		    
		}
    	
    }


	/**
	 * Handles the delayed storage checks of the service
	 */
	static class InternalHandler extends Handler
	{
		private InternalHandler() {}

		@Override
		public void handleMessage(Message msg)
		{
			int message = msg.what;
			switch(message)
			{
			// Message 1 carries the service in obj. If storage is available again the downloader
			// retries; otherwise, including when storage info is missing, the check repeats every
			// 5 s until space appears or onDestroy removes the pending messages.
			case 1:
				// this is the disk filled check. reschedule or pass down if ready.
				if (msg.obj == null || !(msg.obj instanceof VirtuosoService)) {
					return;
				}
				
				VirtuosoService service = (VirtuosoService) msg.obj;			
				
				ClientStorageInfo info = service.storageInfo;
				if (null != info) {
					info.update();
					if (service.storageInfo.getAvailable() > 0.0) {
						service.downloader.RetryOnStorageChange();
						return;
					}
				}
				// we get here if there is still no storage
				// reschedule
				service.scheduleStorageCheck(5000L);
				break;
			default:
				CnCLogger.Log.e("c[] Wrong message " + message);
				break;
			}
		}
	}

	// check if wake lock is held, get it if not
    private synchronized static PowerManager.WakeLock getWakeLock(Context c) {
    	// Created once with a timestamped tag and then reused; reference counting means the lock
    	// is released only after as many releases as acquires.
    	if (null == iWakeLock) {
	    	PowerManager powerMgr = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
	    	iWakeLock = powerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VirtuosoService:WakeLock:" + System.currentTimeMillis());
	    	iWakeLock.setReferenceCounted(true);	
    	}
    	return iWakeLock;
    }
    
    private void scheduleStorageCheck(long delay) {
		// Posts message 1 with this instance as obj so the static InternalHandler can reach it; c
		// removes earlier message-1 posts before calling this.
		Message message = new Message();
		message.what = 1;
		message.obj = this;
		internalHandler.sendMessageDelayed(message, delay);
    }

    /** Stores the name of the given network's provider, found off the calling thread. */
    static void updateProvider(VirtuosoService service, NetworkInfo info) {
    	// Runs ProviderUpdateRunnable on the single-thread scheduler instead of the caller's
    	// thread.
    	service.scheduledExecutor.execute(new ProviderUpdateRunnable(service, info));
    }

    public static VirtuosoClock mClock(Context context) {
    	if (clockRef.get() == null) {
    		// A null context falls back to the application context; a thread that loses the
    		// compareAndSet discards its clock and returns the stored one.
    		if (context == null) {
    			context = CommonUtil.getApplicationContext();
    		}
    		clockRef.compareAndSet(null, VirtuosoClock.getInstance(context, CommonUtil.getAuthority(context)));
    	}
    	return clockRef.get();
    }

	/**
	 * Common handling of onStart and onStartCommand.
	 */
	private void handleStartIntent(Intent intent) {
		CnCLogger.Log.v("onStart(): Entering the onStart method");
		
		// Every start replaces the shared notification, with null when the intent carries none. On
		// API 21+ the count is raised only the first time foregroundActive is set, but
		// startForeground is called on every start that brings a notification.
		foregroundNotification = CnCForegroundServiceHandler.notificationFromIntent (intent);
		started=true;
		if (Build.VERSION.SDK_INT >= 21 && null != foregroundNotification) {
			CnCLogger.Log.v("+ onStart(): starting the Foreground service with notifications");			
			if (foregroundActive.compareAndSet(false, true)) {
				foregroundCount.incrementAndGet();
			}				
			startForeground(101, foregroundNotification);	
			CnCLogger.Log.d("- onStart(): started the Foreground service with notifications");
		} else if ((null != intent) && ((Build.VERSION.SDK_INT >= 26))) {
			CnCLogger.Log.e("- onStart(): Called to start service, but mForegroundNotice is null.  Can't call startForeground!");
		} else if (null != intent && Build.VERSION.SDK_INT >= 21) {
			CnCLogger.Log.w("- onStart(): Could not start foreground service, mForegroundNotice is null.");
		}
		// send out download statuses to UI elements to ensure they are up to date
		downloader.broadcastStatus();
		
		// Expiry and alarm scheduling run on separate threads, so their database queries stay off
		// the main thread that runs start commands; the integrity check starts on every start.
		try {
			// remove any expired files from storage
        	Runnable expirer = new Runnable() {

				@Override
				public void run() {
					expireContent();
				}	        		
        	};
        	(new Thread(expirer)).start();
        	
        	// schedule the next expiry, then refresh the settings to ensure they are the latest
        	Runnable schedule = new Runnable() {

				@Override
				public void run() {
					scheduleExpiryAlarm();
					settings.refresh();
					backplaneSettings.refresh();
				}	        		
        	};
        	(new Thread(schedule)).start();
			
			// kick off integrity check
			IntegrityManager im = new IntegrityManager(getApplicationContext(), authority);
			im.start();
				
		} catch (IllegalThreadStateException ex) {
			
		}

    	// A START_STICKY service restarted by the system receives a null intent; the service then
    	// asks the app's starter class to start it again with the authority, and skips the rest.
    	if(null == intent) {
    		CnCLogger.Log.i("c): Intent is null: not starting service");    		
    		// try to restart the service through the client app's service starter class
    		Class<? extends VirtuosoServiceStarter> startClass = CommonUtil.appsServiceStarterClass (getApplicationContext());
   	    	if(null != startClass) {
   	    		CnCLogger.Log.d ("Trying to restart the service with boot intent after restart by OS");

   	    		Bundle extras = new Bundle ();
   	        	extras.putString ("virtuoso.intent.extra.AUTHORITY", authority);
   	        	CommonUtil.Broadcasts.sendBroadcast ("virtuoso.intent.action.START_SERVICE", extras, startClass);
   	    	}
    		return;
    	}
        
    	final String action;
    	
    	if ((action = intent.getAction()) == null) {
    		CnCLogger.Log.w("onStart(): No Action: not starting service");
    		return;
    	}
    	
    	CnCLogger.Log.d("onStart(): action is " + action);
    	
        // The logging action is forwarded to the client and to this SDK's receiver without
        // returning, so the checks below still run.
        if(action.equals("virtuoso.intent.action.CONFIGURE_VIRTUOSO_SERVICE_LOGGING"))
        {
        	CnCLogger.Log.always("setting log level");

        	// Turn on or off the logging for the entire application.  Global setting.
        	CommonUtil.Broadcasts.sendBroadcast("virtuoso.internal.intent.action.CONFIGURE_VIRTUOSO_SERVICE_LOGGING",
        			intent.getExtras(), 
        			VirtuosoContentBox.ClientMessageReceiver.class, ServiceMessageReceiver.class);
        }

    	if (action.equals("virtuoso.intent.action.BACKPLANE_SYNC_DEVICE"))
        {
	        // A push with download_available resumes the downloader, unless its state is 2, after
	        // clearing two kinds of denial.
	        if(intent.getStringExtra("download_available") != null)
	        {
	            CnCLogger.Log.d("Push Download Available");

	           	// Reset the permissions to allow to try again on MDA and MAC errors
		        resetDeniedAccountPermissions();
		        resetDeniedCopiesPermissions();
	            if(downloader.state() != 2)
	            {
	            	downloader.Resume();
	            }
	        }
	
	        // A sync is requested when analytics_sync is present or the extras are empty, and that
	        // wake-lock run releases one lock reference when it ends; any other push releases one
	        // reference here instead.
	        if((intent.getStringExtra("analytics_sync") != null) || intent.getExtras().size() == 0){
	        	requestBackplaneSync();
	        }
	        else{
	        	releaseWakeLock(getApplicationContext(), "VirtuosoServiceStarter:handleDownloadAvailable");
	        }
        }

    	broadcastServiceStarted();
    	    	
    	// Statuses 0, 4 and 2 end the start here, and 2 also leaves the foreground when the
    	// settings ask for it. For an authenticated, enabled client, status 1 checks for a next
    	// item and any other status drops a foreground count. When downloads are not allowed,
    	// foregroundActive is cleared and a count is dropped.
    	int status = downloader.status ().status();
    	CnCLogger.Log.d("-onStart(): status is " +status);
    	// sticky notification support    	
		if(status == 0
				|| status == 4
				|| status == 2
		) {
			if(status == 2){
				CnCLogger.Log.d("-onStart(): run leaveForegroundOnPause");
				leaveForegroundOnPause();
			}
			return;
		}

		if (backplaneSettings.getAuthenticationStatus() == 1 &&
				backplaneSettings.getDownloadEnabled()) {
			if (status == 1) { 
			
				CnCLogger.Log.d("-onStart(): check getItemBundle on idle");
				checkNextBundleOnIdle();
			} else if (stopForegroundIfIdle()) {
				CnCLogger.Log.d("-onStart(): stop foreground");			
			}
		} else {
			foregroundActive.compareAndSet(true, false);
			if (stopForegroundIfIdle()) {
				CnCLogger.Log.d("-onStart(): download disabled stop foreground");			
			}						
		}    	
	}

	private void checkNextBundleOnIdle() {
		// getItemBundle is called for its side effects: with a notification on API 21+ it starts
		// or stops the foreground depending on whether an item is available, and it refreshes the
		// next item's file path. Its result is only logged.
		CommonUtil.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (downloadProvider.getItemBundle() != null) {
						CnCLogger.Log.d("-onStart(): getItemBundle - not stop foreground");
						return;
					}
					CnCLogger.Log.d("-onStart(): stop foreground on idle");
				} catch (Exception e) {
					CnCLogger.Log.d("Exception encountered while checking for next bundle", e);
				}
			}
		});
	}

	private boolean stopForegroundIfIdle() {
		// Only a decrement that reaches 0 or below stops the foreground; a count driven to -1 is
		// clamped back to 0 so the next start path sees 0 and starts again. Below API 21 nothing
		// is decremented and false is returned.
		if (Build.VERSION.SDK_INT >= 21 && foregroundCount.decrementAndGet() <= 0) {
			foregroundCount.compareAndSet(-1, 0);
			stopForeground(true);
			return true;
		}
		return false;
	}

	private void resetDeniedAccountPermissions() {
		// Each helper clears one kind of denial on the download queue (MDA, MAD, MAC);
		// PermissionCheckObserver calls all three.
		assets.getDownloadQueue().resetMDAPermissionsOnAssets();
	}

	private void resetDeniedAssetPermissions() {
		assets.getDownloadQueue().resetMADPermissionsOnAssets();
	}

	private void resetDeniedCopiesPermissions() {
		assets.getDownloadQueue().resetMACPermissionsOnAssets();
	}

	private void handleLicenseError(int licenseFailCode) {
		CnCLogger.Log.d("Handling the license error: " + licenseFailCode);

		// Only codes 4 and 10 get a recovery: 4 schedules a forced sync after 40 s, and 10 starts
		// the 20 s license recheck chain; any other code is logged and left.
		switch(licenseFailCode)
		{
			case 4:
			{
				CnCLogger.Log.d("Forcing a sync in 40 seconds due to previous license error :LICENSE_NO_LICENSE");
				scheduledExecutor.schedule(new BackplaneSync(false, true, false, getApplicationContext(), authority, this), 40L, TimeUnit.SECONDS);
				break;
			}
			case 10:
			{
				scheduledExecutor.schedule(new LicenseVerificationRunnable(getApplicationContext(), authority), 20L, TimeUnit.SECONDS);
				break;
			}
			default:
			{
				CnCLogger.Log.w("SDK cannot handle license error: " + licenseFailCode);
			}
		}
	}

	private void onConnectionChanged(final NetworkInfo info) {
		// Runs on AsyncTask's executor instead of the caller's thread; a disconnect does nothing.
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				if (info != null && info.isConnected()) {
					mClock(getApplicationContext()).reloadIfNeeded();
				}
			}
		});
	}

	public float CpuLoad(boolean process) {
		// true selects this process's figures, false the whole system's; cpuMonitor is null after
		// onDestroy.
		if (process) {
			return cpuMonitor.processUsage();
		}
		return cpuMonitor.systemUsage();
	}

	public int CpuThreshold(boolean process) {
		if (process) {
			return cpuMonitor.processThreshold();
		}
		return cpuMonitor.systemThreshold();
	}

    
    @Override
    public void onCreate()
    {
		super.onCreate();
		
    	CnCLogger.Log.v("In VirtuosoService onCreate");

        // Must exist before the registry-loaded callback posts the quota resetter and before
        // scheduleBackplaneSyncAlarm posts its retry.
        mainHandler = new Handler();

        VirtuosoSDK.initVersionInfo(getApplicationContext());
        // The application context is stored before the handlers below are built, because their
        // constructors call CommonUtil.getApplicationContext.
        CommonUtil.setApplicationContext(getApplicationContext());
        CnCLogger.Log.initialise (getApplicationContext());

		apiReceiverHandler = new ApiReceiverHandler();
    	serviceNotificationReceiverHandler = new ServiceNotificationReceiverHandler();
		serviceSubscriptionsReceiverHandler = new ServiceSubscriptionsReceiverHandler();

		serviceStub.setService(this);
		try {
			final PackageManager packageManager = this.getApplicationContext().getPackageManager();
			final ApplicationInfo info = packageManager.getApplicationInfo(this.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
			// The authority comes from the application meta-data key
			// com.briridor.virtuososdk.client.pckg; a lookup failure or an empty value stops
			// creation with a RuntimeException, since every URI and action below is built from it.
			authority
					= info.metaData.getString("com.briridor.virtuososdk.client.pckg");
		} catch(Exception e) {
			throw new RuntimeException("cannot retrieve authority", e);
		}

		if(TextUtils.isEmpty(authority))
			throw new RuntimeException("cannot retrieve client. was the metadata for com.briridor.virtuososdk.client.pckg specified in the manifest under application?");

		backplaneSettings = BackplaneSettings.getInstance(getApplicationContext(), authority);
		fileManager = new FileManager(getApplicationContext(), authority);

		assets = new Assets(getApplicationContext(), authority);

        settings = Settings.getInstance(getApplicationContext(), authority);
        contentResolver = getApplicationContext().getContentResolver();
        registry = RegistryInstance.getInstance(contentResolver, authority);
        storageInfo = new ClientStorageInfo(authority, getApplicationContext(), registry, settings);
        connectivityMonitor = ConnectivityMonitor.getInstance();
        batteryMonitor = BatteryMonitor.getInstance();
        cpuMonitor = CpuMonitor.instance ();
        cpuMonitor.startMonitoring();
		pinger = new Pinger();

		// update settings in a thread to ensure they're the latest
		Runnable settingsRefresh = new Runnable(){
			@Override
			public void run (){
				settings.refresh();
				backplaneSettings.refresh();
			}
		};
		new Thread(settingsRefresh).start();

		// set up delegates
		final Context ctx = getApplicationContext();
        // The provider and observer must exist before DownloaderImpl, and the downloader before
        // every content observer, since each takes it in its constructor.
        downloadObserver = new DownloadObserver();
        downloadProvider = new DownloadProvider(settings, registry, assets, contentResolver, storageInfo);
        downloader = new DownloaderImpl(ctx, authority, downloadObserver, downloadProvider, batteryMonitor, cpuMonitor, assets);
        localWifiMonitor = LocalWifiMonitor.instance ();
        backplaneApiReceiverHandler = new BackplaneApiReceiverHandler(authority, assets, contentResolver, this);
        contentSwitchObserver = new ContentSwitchObserver(ctx, downloader, authority, this);
        contentRemoteRemovalObserver = new ContentRemoteRemovalObserver(ctx, downloader, authority);
        contentRemovalObserver = new ContentRemovalObserver (ctx, downloader, authority);
        contentFlushObserver = new ContentFlushObserver (ctx, downloader, authority);
        contentFlushCompleteObserver = new ContentFlushCompleteObserver (ctx, downloader, authority, this);
        permissionCheckObserver = new PermissionCheckObserver (ctx, downloader, authority, this);

        // Work that needs registry values waits until the registry loads: clock creation, the
        // environment observer that links the monitors to the downloader, InitializationComplete
        // and the weekly quota timer.
        registry.addObserver(new RegistryInstance.RegistryLoadedObserver() {
			@Override
			public void registryLoaded() {
				mClock(getApplicationContext());
				environmentObserver = new EnvironmentObserver(ctx, downloader, registry);
		        connectivityMonitor.addObserver(environmentObserver);
				batteryMonitor.addObserver(environmentObserver);
				localWifiMonitor.addObserver(environmentObserver);

				downloader.InitializationComplete();

				if(null == quotaResetter) {
					quotaResetter = new QuotaResetter();
				}
				// Quota start and now are in seconds, and 604800 s is one week. Example: start
				// 1,000,000 and now 1,500,000 give 895,200 < start, so the resetter is posted
				// after (1,604,800 - 1,500,000) * 1000 = 104,800,000 ms; at now 1,700,000 the
				// quota resets at once.
				long thu = (new Date()).getTime() / 1000L;
				long cqstart = settings.getCellularDataQuotaStart();
				// interval passed, so reset it and set handler to handle next one
				if(thu - 604800L >= cqstart){
					resetCellQuota(quotaResetter, true);
				}
				else
				{
					// interval hasn't passed, so set handler to handle next one at right time
					mainHandler.removeCallbacks(quotaResetter);
					mainHandler.postDelayed(quotaResetter, ((cqstart + 604800L - thu) * 1000L));
				}

				CommonUtil.Directory.createRoot(CommonUtil.getApplicationContext());
			}
		});

        internalHandler = new InternalHandler();

		// Receivers are registered only after every handler and observer field is set, since
		// registerReceivers uses them all.
		registerReceivers();

		scheduleBackplaneSyncAlarm();

		IntegrityManager im = new IntegrityManager(getApplicationContext(), authority);
		im.start();

		Runnable clearAuth = new Runnable()
		{
			@Override
			public void run()
			{
				// Status UNINSTALLED only deletes the wipe file, while the labelling override is
				// cleared on every creation.
				if(LicenseCheckCommon.Status.UNINSTALLED == backplaneSettings.getAuthenticationStatus())
				{
					CnCLogger.Log.w("Forwarding uninstalls are not supported in the client APK");
					CommonUtil.deleteWipeFile(getApplicationContext(), authority);
				}
				backplaneSettings.setInLabellingOverride(false);
			}
		};

		new Thread(clearAuth).start();

		registry.addObserver(new RegistryInstance.RegistryLoadedObserver() {
			@Override
			public void registryLoaded() {
				// Seeds subscriptions on a new thread when getSince is 0 or less, the same rule
				// the registration-complete branch uses.
				if(SubscriptionsManager.getSince(getApplicationContext(), authority) <= 0L) {
					Runnable subscriber = new Runnable() {
						@Override
						public void run() {
							SubscriptionsManager.seedSince(getApplicationContext(), authority);
						}
					};

					new Thread(subscriber).start();
				}
			}
		});
	}

	final void registerReceivers() {
		CnCLogger.Log.d("Register Receivers");
		// Clearing first means a repeated call does not leave earlier handlers routed by the
		// shared dispatcher. Each handler is given the intents it accepts, then all four are added
		// together, then the content observers attach.
		broadcastMessageHandler.clear();
		serviceNotificationReceiverHandler.registerIntent(new Intent("virtuoso.intent.action.SERVICE_NOTIFICATION_UPDATE"));
		apiReceiverHandler.registerIntent(new Intent(authority + ".virtuoso.intent.action.SETTING_CHANGED"),
				new Intent(authority + ".virtuoso.intent.action.BACKPLANE_UPDATED"),
				new Intent(authority + ".virtuoso.intent.action.ASSET_DELETED"),
				new Intent(authority + ".virtuoso.intent.action.ASSET_EXPIRED"),
				new Intent(authority + ".virtuoso.intent.action.BACKPLANE_SYNC_DEVICE"),
				new Intent(authority + ".virtuoso.intent.action.ACTION_PROCESS_EXPIRY"),
				new Intent(authority + ".virtuoso.intent.action.DISABLE_DOWNLOAD_REQUEST"),
				new Intent(authority + ".virtuoso.intent.action.ENABLE_DOWNLOAD_REQUEST"),
				new Intent(authority + ".virtuoso.intent.action.NAME_CHANGE_REQUEST"),
				new Intent(authority + ".virtuoso.intent.action.BACKPLANE_DEREGISTER_REQUEST"),
				new Intent(authority + ".virtuoso.intent.action.BACKPLANE_STARTUP_REQUEST"),
				new Intent(authority + ".virtuoso.intent.action.ACTION_DEREGISTER_DEVICE_REQUEST"),
				new Intent(authority + ".virtuoso.intent.action.ACTION_HTTP_SERVER_DOWNLOADED_FILE"));
		backplaneApiReceiverHandler.registerIntent(new Intent(authority + ".virtuoso.intent.action.BACKPLANE_REGISTRATION_COMPLETE"),
				new Intent(authority + ".virtuoso.intent.action.BACKPLANE_UNREGISTRATION_COMPLETE"),
				new Intent(authority + ".virtuoso.intent.action.BACKPLANE_REGISTRATION_ALREADY"),
				new Intent(authority + ".virtuoso.intent.action.BACKPLANE_SYNC_COMPLETE"),
				new Intent(authority + ".virtuoso.intent.action.BACKPLANE_REQUEST_FAILURE"),
				new Intent(authority + ".virtuoso.intent.action.BACKPLANE_REMOTE_WIPE"));
		serviceSubscriptionsReceiverHandler.registerIntent(new Intent(authority + ".virtuoso.intent.action.SUBSCRIPTIONS_SUBSCRIBE"),
				new Intent(authority + ".virtuoso.intent.action.SUBSCRIPTIONS_UNSUBSCRIBE"),
				new Intent(authority + ".virtuoso.intent.action._SUBSCRIPTIONS"),
				new Intent(authority + ".virtuoso.intent.action.SUBSCRIPTIONS_SUBSCRIBE_REQUEST"),
				new Intent(authority + ".virtuoso.intent.action.SUBSCRIPTIONS_UNSUBSCRIBE_REQUEST"),
				new Intent(authority + ".virtuoso.intent.action._SUBSCRIPTIONS_REQUEST"),
				new Intent(authority + ".virtuoso.intent.action.PROCESS_DEFERRED_SUBSCRIPTIONS"));
		broadcastMessageHandler.registerMessageHandler(apiReceiverHandler, backplaneApiReceiverHandler,
				serviceSubscriptionsReceiverHandler, serviceNotificationReceiverHandler);
		CnCLogger.Log.dev("Register Receivers complete");
		fileManager.registerContentObserver();
		contentSwitchObserver.register();
		contentRemoteRemovalObserver.register();
		contentRemovalObserver.register();
		contentFlushObserver.register();
		contentFlushCompleteObserver.register();
		permissionCheckObserver.register();
	}

	final void unregisterReceivers() {
		broadcastMessageHandler.clear();
		// Each step has its own try, so one failure does not skip the rest; pending storage checks
		// are dropped last.
		try {
			fileManager.unregisterContentObserver();
		} catch (Exception e) {}
		try {
			contentSwitchObserver.unregister();
		} catch (Exception e) {}
		try {
			contentRemoteRemovalObserver.unregister();
		} catch (Exception e) {}
		try {
			contentRemovalObserver.unregister();
		} catch (Exception e) {}
		try {
			contentFlushObserver.unregister();
		} catch (Exception e) {}
		try {
			contentFlushCompleteObserver.unregister();
		} catch (Exception e) {}
		try {
			permissionCheckObserver.unregister();
		} catch (Exception e) {}
		try {
			internalHandler.removeMessages(1);
		} catch (Exception e) {}
	}

	private void scheduleBackplaneSyncAlarm() {
		Context context = getApplicationContext();
		Class<?> starterClass = CommonUtil.appsServiceStarterClass(getApplicationContext());
		// When the starter class cannot be found yet, the method retries itself every 1000 ms on
		// mainHandler.
		if (starterClass == null) {
			CnCLogger.Log.d("service starter returned null in backplane sync alarm. Delaying initialisation");
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						scheduleBackplaneSyncAlarm();
					} catch (Exception e) {
						CnCLogger.Log.w("Backplane sync alarm initialisation delay failed");
					}
				}
			}, 1000L);
			return;
		}
		Intent intent = new Intent(context, starterClass);
		intent.setAction("virtuoso.intent.action.BACKPLANE_SYNC_DEVICE");
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists, so an existing
		// repeating alarm is not pushed back on each creation. Example: created at elapsed
		// 1,000,000 ms, the first sync fires at 8,200,000 ms and then every 7,200,000 ms.
		boolean alarmExists = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null;
		if (alarms != null && !alarmExists) {
			PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarms.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + BACKPLANE_SYNC_REPEAT_INTERVAL, BACKPLANE_SYNC_REPEAT_INTERVAL, broadcast);
		}
	}
    
    @Override
    public void onDestroy()
    {
    	CnCLogger.Log.v("onDestroy(): Entering the onDestroy method");

		// Receivers go first, so no broadcast or observer reaches the fields nulled below.
		unregisterReceivers();

		localWifiMonitor.release();
		connectivityMonitor.release ();
		batteryMonitor.release ();
		cpuMonitor.dispose();
        downloader.cleanup(null);
		localWifiMonitor = null;
		connectivityMonitor = null;
		batteryMonitor = null;
		cpuMonitor = null;
        downloader = null;
		environmentObserver = null;
		// The quota resetter and storage checks are removed before their fields are nulled, and
		// shutdownNow drops queued license and sync retries.
		mainHandler.removeCallbacks(quotaResetter);
        internalHandler.removeMessages(1);
        internalHandler = null;
        quotaResetter = null;
        scheduledExecutor.shutdownNow();
        downloadObserver = null;
        downloadProvider = null;
        
        contentSwitchObserver = null;
        contentRemoteRemovalObserver = null;
        contentRemovalObserver = null;
        contentFlushObserver = null;
        contentFlushCompleteObserver = null;
        permissionCheckObserver = null;
		backplaneApiReceiverHandler = null;

		// From here on, every stub method returns its default or does nothing.
		serviceStub.setService(null);

		super.onDestroy();
    }
    
    @Override
    public void onLowMemory()
    {
    	CnCLogger.Log.w("Service: OnLowMemory()");
    	super.onLowMemory();
    }
    
    // Life Cycle
    @Override
    public boolean onUnbind(Intent intent)
    {
    	// Returning false tells the system not to call onRebind for later binds.
    	return false;
    }
    
    @Override
    public void onRebind(Intent intent)
    {
    	CnCLogger.Log.v("onRebind");
        super.onRebind(intent);
        downloader.broadcastStatus();
        Runnable expirer = new Runnable() {

			@Override
			public void run() {
				expireContent();
			}        		
        };
        (new Thread(expirer)).start();
    }
    
    @Override
    public IBinder onBind(Intent intent)
    {
    	// A bind before any start command broadcasts DOWNLOAD_UPDATE to the app's starter class;
    	// every bind also rebroadcasts status and expires content on a new thread.
    	if (this.started == false) {
    		CommonUtil.Broadcasts.sendBroadcast("virtuoso.intent.action.DOWNLOAD_UPDATE"
    				, CommonUtil.appsServiceStarterClass(getApplicationContext()));
    	}    	
        downloader.broadcastStatus();
        Runnable expirer = new Runnable() {

			@Override
			public void run() {
				expireContent();
			}        		
        };
        (new Thread(expirer)).start();
    	
    	return serviceStub;
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        handleStartIntent(intent);
        // START_STICKY lets the system recreate the service after it is killed and deliver a null
        // intent, which handleStartIntent treats as a restart request.
        return Service.START_STICKY;
    }
    
    @Override
    public void onStart(Intent intent, int startId)
    {
        // Older platforms call this deprecated entry point; it shares the same handling.
        handleStartIntent(intent);
    }

    @SuppressWarnings("deprecation")
	@Override
    @SuppressLint("NewApi")
    public void onTaskRemoved (Intent rootIntent)
    {
    	// Only on KitKat: a one-shot exact alarm 4000 ms later sends START_SERVICE to the app's
    	// starter class. Request code 1 keeps it apart from the code-0 PendingIntents used for the
    	// sync and expiry alarms.
    	if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
        {
            // restart the service shortly after the task has been removed
            Context ctx = getApplicationContext();
            Intent intent = new Intent(ctx, CommonUtil.appsServiceStarterClass(getApplicationContext()));
            intent.setPackage(VirtuosoService.this.getPackageName());
            intent.setAction("virtuoso.intent.action.START_SERVICE");

			AlarmManager alarms = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
				
			if(alarms != null){
				PendingIntent pintent = PendingIntent.getBroadcast(ctx, 1, intent, PendingIntent.FLAG_ONE_SHOT);
				
				alarms.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 4000L, pintent);
			}
		}
    	
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    		super.onTaskRemoved (rootIntent);
    }
        
    /**
     * static helper method to acquire a wakelock.
     */
	public static synchronized void acquireWakeLock(Context context, String tag) {
		// Class-level synchronized like releaseWakeLock, so the lock and wakeLockCount change
		// together; every call adds one reference.
		PowerManager.WakeLock mWakeLock = getWakeLock(context);
		mWakeLock.acquire();
		wakeLockCount++;
		CnCLogger.Log.i("acquireWakeLock(): id = " + tag + ", count = " + wakeLockCount);
		
		CnCLogger.Log.dev(iWakeLock.toString());
	}
	
	private void startBackplaneSync (boolean useWakelock, boolean force, boolean reminder) {
    	CnCLogger.Log.dev("backplaneSync usingLock: " + useWakelock + " force: " + force + " reminder: " + reminder);
		
		// Each call runs BackplaneSync on a fresh thread, passing this service for failure flags
		// and license handling.
		Thread syncthread = new Thread (new BackplaneSync(useWakelock, force, reminder, this.getApplicationContext(), authority, this));
		syncthread.start ();
	}
    
    /**
     * static helper method to release a wakelock.
     */
	public static synchronized void releaseWakeLock(Context context, String tag) {
		try {
			PowerManager.WakeLock mWakeLock = getWakeLock(context);
			// Releases only while the lock is held, so surplus releases just log; exceptions are
			// logged and not passed to the caller.
			if (mWakeLock.isHeld())
			{
				mWakeLock.release();
				wakeLockCount--;
			}
			CnCLogger.Log.i("releaseWakeLock(): id = " + tag + ", count = " + wakeLockCount);
			CnCLogger.Log.dev(iWakeLock.toString());
		}
		catch(Exception e){
			CnCLogger.Log.e("Caught exception releasing wakelock: "+e.getMessage());
		}
	}

    // Service interface stub.
	static class VirtuosoServiceStub extends IVirtuosoService.Stub
    {
        
		/**
		 * Null before onCreate and after onDestroy; each method checks it first and then returns 0
		 * or does nothing.
		 */
		private VirtuosoService iService;

		private VirtuosoServiceStub() {}
        
        @Override
        public double getOverallThroughput() throws RemoteException
        {
        	if(iService == null)
        		return 0;

        	// Throughput values are the downloader's mbs figures.
        	return iService.downloader.overallThroughput().mbs();        	
        }
        
        public void setService(VirtuosoService service)
        {
        	this.iService = service;
        }
        
        @Override
        public double getCurrentThroughput() throws RemoteException 
        {
        	return 
        			iService == null
        			?
        			0d
        			: 
        			iService.downloader.currentThroughput().mbs();
		}
        
        @Override
        public double getWindowedThroughput() throws RemoteException 
        {
        	return 
        			iService == null
        			?
        			0d
        			: 
        			iService.downloader.windowedThroughput().mbs();
		}
        
        @Override
		public void pauseDownloads() throws RemoteException 
		{
			if(iService == null)
				return;

			CnCLogger.Log.d("pauseDownloads");
			// sticky notification support
			iService.leaveForegroundOnPause();
			iService.downloader.Pause();
			RegistryInstance.getInstance(iService.contentResolver, iService.authority)
					.set("downloader_init_state", "2");
		}
        
        @Override
        public void resumeDownloads() throws RemoteException 
        {      	
        	if(iService == null)
				return;

        	CnCLogger.Log.d("resumeDownloads");
			
        	// sticky notification support
        	BackplaneSettings settings = BackplaneSettings.getInstance(CommonUtil.getApplicationContext(), iService.authority);
        	// The foreground is re-entered only for an authenticated, enabled client whose
        	// settings remove the notification on pause, the one case in which
        	// leaveForegroundOnPause drops it. Backplane status 3 with the feature enabled also
        	// forces a sync before resuming.
        	if (settings.getAuthenticationStatus() == 1 &&
					settings.getDownloadEnabled()) {
        		if (iService.settings.getRemoveNotificationOnPause() && null != foregroundNotification) {	        				
	        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        			if (foregroundActive.compareAndSet(false, true)) {
	        				if (foregroundCount.getAndIncrement() == 0) {
	        					iService.startForeground(101, foregroundNotification);
								CnCLogger.Log.d("-resumeForegroundOnResume: start foreground");
	        				}
	        			}
	        		}	        		
	        	}
        	}        	
        	if (settings.getBackplaneAuthenticationStatus() == 3 &&
        			settings.getBackplaneFeatureDisabled() != true) {
        		iService.startBackplaneSync(false, true, false);
        	}
			
			iService.downloader.Resume();
			RegistryInstance.getInstance(iService.contentResolver, iService.authority)
					.set("downloader_init_state", "1");
		}

		@Override
		public void setTestSettings(Bundle settings)
				throws RemoteException {
			if(iService == null)
				return;

			iService.downloader.setTestSettings(settings);
		}

		@Override
		public void resetTestSettings() throws RemoteException {
			if(iService == null)
				return;

			iService.downloader.clearTestSettings();
		}

        @Override
        public int state() {
        	return iService == null ? 0 : iService.downloader.state();
        }
    }
  
    /**
     * Broadcast that the service has started
     */
    private final void broadcastServiceStarted() {
        	// Sent on every start whose intent carries an action.
        	CommonUtil.Broadcasts.sendBroadcast(
        			authority+".virtuosos.intent.action.SERVICE_STARTED");
    }
    
    /**
     * Restart the weekly cell quota timer
     */
    public void clientResetCellQuotaStart(String client) {
    	// Restarts the weekly timer from now (604,800,000 ms is seven days), and SettingChange(4)
    	// passes on the same 0x4 bit that led here.
    	mainHandler.removeCallbacks(quotaResetter);
    	mainHandler.postDelayed(quotaResetter, 604800000L);
    	downloader.SettingChange(4);
	}
    /**
     * Reset the cellular data quota
     */
	private void resetCellQuota(QuotaResetter quotaResetter, boolean resetting) 
	{
		// Removing the pending resetter first keeps one weekly post. The start is reset and saved
		// on this service's settings and also reset on the Settings.getInstance copy, the used
		// quota is zeroed, the downloader gets bit 4, and the next reset is posted a week later.
		mainHandler.removeCallbacks(quotaResetter);

		settings.resetCellularDataQuotaStart().save();
		Settings.getInstance(getApplicationContext(), authority).resetCellularDataQuotaStart();
		
		RegistryInstance.getInstance(contentResolver, authority).set("cell_quota_used", "0");
		
		downloader.SettingChange(4);
		mainHandler.postDelayed(quotaResetter, 604800000L);
	}

	/**
	 * Expire all content whose play permission has ended
	 */
	void expireContent() {
		// Goes through the file table in pages of 250 rows in _id order. The SQL only preselects
		// rows that are not errorType 11 and whose endWindow has passed, or that have eap >= 0 and
		// a first play, or ead >= 0 and a completion time; PermissionManager.canPlay returning 4
		// decides which of them are expired.
		ContentResolver cv = getApplicationContext().getContentResolver();
		Uri uri = File.FileColumns.CONTENT_URI(authority);
		String[] projection = new String[]{ "_id", "errorType", "uuid", "completeTime", "firstPlayTime", "ead", "eap",
				"startWindow", "endWindow", "expectedSize", "contentLength", "filePath", "downloadPermissionCode", "assetId"};
		long time = mClock(getApplicationContext()).reloadIfNeeded().timeInSeconds();
		String selection = "errorType<>11 AND (endWindow<" + time
				+ " OR (eap>= 0 AND firstPlayTime> 0) OR (ead>= 0 AND completeTime> 0))";
		Cursor cursor = null;
		try {
			int had = 0;
			// Example: the first query orders by "_id LIMIT 0, 250" and the next by "_id LIMIT
			// 250, 250"; the loop ends when a page comes back empty.
			cursor = cv.query(uri, projection, selection, null, "_id LIMIT " + had + ", 250");
			while (null != cursor && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
					long completeTime = cursor.getLong(cursor.getColumnIndex("completeTime"));
					long firstPlay = cursor.getLong(cursor.getColumnIndex("firstPlayTime"));
					long ead = cursor.getLong(cursor.getColumnIndex("ead"));
					long eap = cursor.getLong(cursor.getColumnIndex("eap"));
					long start = cursor.getLong(cursor.getColumnIndex("startWindow"));
					long end = cursor.getLong(cursor.getColumnIndex("endWindow"));
					PermissionManager manager = new PermissionManager();
					double fileSize = manager.getFileSize((int) cursor.getLong(cursor.getColumnIndex("errorType")),
							cursor.getDouble(cursor.getColumnIndex("expectedSize")),
							cursor.getDouble(cursor.getColumnIndex("contentLength")));
					String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
					if (manager.canPlay(getApplicationContext(), authority, ead, eap, start, end,
							completeTime, firstPlay, fileSize, filePath) == 4) {
						// An asset that fails to expire is logged, and the rest of the page
						// continues.
						try {
							CnCLogger.Log.d("Found expired content(" + uuid + ")");
							int id = cursor.getInt(cursor.getColumnIndex("_id"));
							assets.expire(id);
						} catch (Exception e) {
							CnCLogger.Log.e("Could no expire content(" + uuid + ")");
						}
					}
				}
				// get the next batch of files
				had += 250;
				cursor.close();
				cursor = null;
				cursor = cv.query(uri, projection, selection, null, "_id LIMIT " + had + ", 250");
			}
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	/**
	 * Get the next scheduled expiry for purposes of an AlarmManager
	 */
	private long nextContentExpiry() {
    	long time = mClock(getApplicationContext()).reloadIfNeeded().timeInSeconds ();
    	
    	Context context = getApplicationContext();
    	// Returns Long.MAX_VALUE when no candidate expires after now; otherwise the earliest
    	// effective expiry plus a 5 s margin. Example: now 1000 with expiries 900, 1200 and 1500
    	// gives 1205, and 900 is skipped because it is not after now.
    	long expire = Long.MAX_VALUE;
    	ContentResolver cv = context.getContentResolver();
        String[] projection = new String[]{ "_id", 
        		"completeTime", "firstPlayTime", "ead", "eap", 
        		"startWindow", "endWindow", "errorType", "expectedSize", "contentLength", "filePath"};
        String selection = "errorType<>11 AND (endWindow>" + time
        		+ " OR (eap>= 0 AND firstPlayTime> 0) OR (ead>= 0 AND completeTime> 0))";
        Cursor cursor=null;
		try {
			long had = 0;
			long count = 250;
            cursor = cv.query(File.FileColumns.CONTENT_URI(authority),
                    projection, selection, null, "_id LIMIT " + Long.toString (had)+", "+Long.toString (count));
	    	while (null != cursor && cursor.getCount() > 0) {
	    		cursor.moveToFirst();
				while (false == cursor.isAfterLast()) {
					long completeTime = cursor.getLong(cursor.getColumnIndex("completeTime"));
					long firstPlay = cursor.getLong(cursor.getColumnIndex("firstPlayTime"));
			 		long eff = PermissionManager.effectiveExpiry(cursor.getLong(cursor.getColumnIndex("ead")),
			 				cursor.getLong(cursor.getColumnIndex("eap")),
			 				cursor.getLong(cursor.getColumnIndex("endWindow")),
			 				completeTime, firstPlay);
			 		if (eff > time && eff < expire) {	 			
			 			expire = eff;
			 		}
					cursor.moveToNext();
				}
				// get the next batch of files
	            had += count;
	            cursor.close();
	            cursor = cv.query(File.FileColumns.CONTENT_URI(authority),
	                    projection, selection, null, "_id LIMIT " + Long.toString (had)+", "+Long.toString (count));
			}
		} catch (SecurityException se) {
			CnCLogger.Log.w("Security exception in nextExpiry");
		} finally {
			if (cursor != null) cursor.close();
		}
    	
    	// expire may be max long here
    	if (expire < Long.MAX_VALUE) {
    		expire += 5;
    		CnCLogger.Log.d("Found next content expiry of "+Long.toString (expire));
    	} 
    	
    	return expire;
    }
    
    private long nextStartWindow() {
    	long time = mClock(getApplicationContext()).reloadIfNeeded().timeInSeconds ();
    	ContentResolver cv = getApplicationContext().getContentResolver();
    	long startWindow = Long.MAX_VALUE;
        // Scans rows in ascending startWindow from 10 s before now, skipping errorType 11 and rows
        // whose start equals their creation time. Windows already reached set a notify flag by
        // errorType: 0 for deferred, 10 for downloaded, any other for the queue. Since rows are
        // sorted, the first start after now is the earliest, so the scan stops there. Example: now
        // 1000 with starts 995 (type 0), 998 (type 10) and 1300 notifies deferred and downloaded
        // and returns 1305.
        String[] projection = new String[]{ "_id", "startWindow", "errorType" };
        boolean notifyQueue = false;
        boolean notifyDeferred = false;
        boolean notifyDownloaded = false;
        // find all content which has an errortype != 11 and a start window > now-10 but startwindow NEVER equals creation time
        // since we need to notify deferred and queue of new content availability.
        String selection = "errorType<>11 AND startWindow<>creationTime AND startWindow>" + (time - 10L);
        Cursor cursor=null;
		try {
			long had = 0;
			long count = 250;
			boolean more = true;
            cursor = cv.query(File.FileColumns.CONTENT_URI(authority),
                    projection, selection, null, "startWindow ASC LIMIT " + Long.toString (had)+", "+Long.toString (count));
	    	while (null != cursor && cursor.getCount() > 0 && more) {
	    		cursor.moveToFirst();
				while (more && false == cursor.isAfterLast()) {
					long start = cursor.getLong(1);
					int error = cursor.getInt (2);
					if (start <= time) {
						if (0 == error) {
							notifyDeferred = true;
						} else if (10 == error) {
							notifyDownloaded = true;
						} else {
							notifyQueue = true;
						}
					}
					if (start > time && start < startWindow) {
						startWindow = start;
						more = false;
					}
					cursor.moveToNext();
				}
				// With more false the outer loop condition fails, so continue ends the scan
				// without fetching another page.
				if (more == false) continue;
				// get the next batch of files
	            had += count;
	            cursor.close();
	            cursor = null;
	            cursor = cv.query(File.FileColumns.CONTENT_URI(authority),
	                    projection, selection, null, "startWindow ASC LIMIT " + Long.toString (had)+", "+Long.toString (count));
			}
		} finally {
			if (cursor != null && cursor.isClosed() == false) cursor.close();
		}
    	
    	// the start window may be max long here
    	if (startWindow < Long.MAX_VALUE) {
    		startWindow += 5;
    		CnCLogger.Log.d("Found next start window of "+startWindow+" will ret "+Long.toString (startWindow)+"current time is: "+time);
    	} 
    	CnCLogger.Log.d ("will notify queue: "+notifyQueue+" downloaded: "+notifyDownloaded+" deferred: "+notifyDeferred);	
    	 	
    	// Each notifyChange goes to the list that the reached windows' errorType pointed to.
    	if (notifyQueue) {
    		cv.notifyChange(assets.getQueue().CONTENT_URI(), null);
    	}
    	
    	if (notifyDeferred) {
    		cv.notifyChange(assets.getDeferred().CONTENT_URI(), null);
    	}
    	
    	if (notifyDownloaded) {
    		cv.notifyChange(assets.getDownloaded().CONTENT_URI(), null);
    	}
    	return startWindow;
    }

	/**
	 * The user wants a re-sync with a backplane
	 */
	private void requestBackplaneSync() {
	      // Counts the request and always syncs, because a wake-lock run skips the subscription
	      // test; that run releases the wake lock when it ends.
	      syncRequestCount++;
	      startBackplaneSync (true, false, false);
	}
	
	/**
	 * Deregister the client from the backplane
	 */
	protected void a () {
		// state check here
		if (null != this.registrationThread) {
			// Refused while a registration thread is set, and also when getAuthenticationStatus is
			// 0 or below. The worker runs a LogEvents request before a RegisterRequest with both
			// flags false and only logs the outcome.
			CnCLogger.Log.w("registration requst outstanding");
			return;
		}
		
		if (backplaneSettings.getAuthenticationStatus() <= 0) {
			CnCLogger.Log.d("deregistering client not registered no point in going further");
			return;
		}
		
        Runnable register = new Runnable (){
			@Override
			public void run ()
			{
				registrationThread = null;
				LogEvents events = new LogEvents(CommonUtil.getApplicationContext(), authority);
				events.executeToJson(getApplicationContext(), new Bundle());
				
				RegisterRequest unregister = new RegisterRequest ( CommonUtil.getApplicationContext (), authority, false, false);
				Bundle unRegistrationBundle = new Bundle ();

				JSONObject response = unregister.executeToJson (getApplicationContext(), unRegistrationBundle);

		    	if (Request.isSuccess(response))
		    	{
		    		CnCLogger.Log.i ("unregistration complete");
		    	}
		    	else {
		    		CnCLogger.Log.w ("unregistration failure: " + Request.getResponseString (response));
		    	}				
			}			
        };
                    
        this.registrationThread = new Thread (register);
    	this.registrationThread.start ();
	}
    
	/**
	 * Validate the license and then register the client with the backplane
	 */
	protected void b() {
		
		if (null != this.registrationThread)
		{
			CnCLogger.Log.w("registration requst outstanding");
			return;
		}
		
		// A status above 0 means registered: BACKPLANE_REGISTRATION_ALREADY goes straight to
		// ServiceMessageReceiver, where the backplane handler starts a sync. Otherwise a reset
		// event is stored unless the status is -2, with data install for 0 and remote_wipe for any
		// other value. ValidateRequest then runs on a new thread, followed by a registering
		// RegisterRequest only if validation succeeds.
		int oldStatus = backplaneSettings.getBackplaneAuthenticationStatus();
		
		if (oldStatus > 0) {	
			// already registered
			CnCLogger.Log.d("client already registered");
			Intent intent = new Intent (authority+".virtuoso.intent.action.BACKPLANE_REGISTRATION_ALREADY")
				.putExtra("com.briridor.virtuososdk.client.pckg", authority)
				.setComponent(new ComponentName (getApplicationContext(), ServiceMessageReceiver.class));
			getApplicationContext().sendBroadcast(intent);
			return;
		}

		if(oldStatus != -2)
		{
			EventInstance event = new EventInstance(getApplicationContext(),
													authority);

			IEngVEvent startup = InterfaceFactory.virtuosoEvent("reset", null);
			startup.setData((oldStatus == 0)
							? "install"
							: "remote_wipe");
			event.addEvent(startup);
		}


        Runnable register = new Runnable (){
			@Override
			public void run ()
			{
				registrationThread = null;				
				//license verification                
				ValidateRequest validation = new ValidateRequest ( CommonUtil.getApplicationContext(), authority);
				JSONObject response = validation.executeToJson (getApplicationContext(), new Bundle ());		

		    	if (Request.isSuccess(response))
		    	{
		    		CnCLogger.Log.i ("validation complete");
		    		RegisterRequest register = new RegisterRequest ( CommonUtil.getApplicationContext (), authority, true, false);
		    		JSONObject registrationResponse = register.executeToJson (getApplicationContext(), new Bundle ());		    			    		
		    		if (Request.isSuccess(registrationResponse))
		    		{
		    			CnCLogger.Log.i ("registration complete");			    		
		    		}
		    		else
		    		{			    			
		    			CnCLogger.Log.w ("registration failure: " + Request.getResponseString (registrationResponse));
		    		}
		    	}
		    	else
		    	{
		    		CnCLogger.Log.w ("validation failure: " + Request.getResponseString (response));
		    	}		    			    	                
			}			
        }; 
        
        registrationThread = new Thread(register);
    	registrationThread.start ();
	}
	
	/**
	 * the name of a device has been changed. update it on the backplane.
	 * @param extras
	 */
	protected void b(Bundle extras) {
		// Requires a nickname key. With a backplane_device parcel its full details are sent,
		// otherwise only this device's id, and an empty nickname falls back to that id.
		// DeviceRequest gets 0 here and 1 in the enable and disable request.
		if (null == extras) return;
		
		if (!extras.containsKey("nickname")) return;
		
		final String nickName = extras.getString("nickname");
		final Parcelable dev = extras.getParcelable("backplane_device");
        Runnable updateName = new Runnable (){
			@Override
			public void run ()
			{
				DeviceRequest devreg = new DeviceRequest(CommonUtil.getApplicationContext(), authority, 0);
				Bundle b = new Bundle ();
				if (null != dev) {
					IBackplaneDevice device = (IBackplaneDevice)dev;				
					b.putString("device_id", device.id ());
					b.putString("device_model", device.deviceModel ()); 
					b.putString("device_version", device.deviceVersion ()); 
							  
					b.putString("client_version", device.clientVersion ()); 
					b.putString("protocol_version", device.deviceProtocol ()); 
					b.putString("external_device_id", device.externalId());
					b.putString("nick_name", TextUtils.isEmpty(nickName) ? device.id() : nickName);
				} else {
					b.putString("device_id", backplaneSettings.getDeviceId());
					b.putString("nick_name", TextUtils.isEmpty(nickName) ? backplaneSettings.getDeviceId() : nickName);
				}
				devreg.executeToJson (getApplicationContext(), b);				
			}
		};
		new Thread(updateName).start ();
	}

	protected void c(Bundle extras) {
		// Needs _id. Retry requires mounted external storage and more than 0.008 MB available;
		// otherwise any pending storage check is replaced by one in 1000 ms. deletionComplete is
		// called either way.
		if(null == extras) return;
		
		if (!extras.containsKey("_id")) return;
		
		int fileId = extras.getInt("_id");
		// free disk space may be available. will check
		String diskStatus = Environment.getExternalStorageState();
		CnCLogger.Log.d("diskStatus is "+diskStatus);
		storageInfo.update();		
		boolean retry = diskStatus.equals(Environment.MEDIA_MOUNTED) && CommonUtil.toMbytes(storageInfo.getAvailable()) > 0.008;
		if (retry == false) {
			// we need to restart the storage check
			internalHandler.removeMessages (1);
			scheduleStorageCheck(1000L);
		}			

		downloader.deletionComplete(fileId);
	}

	private void doRemoveFileFromDisk(IIdentifier file,
									  String authority, 
									  boolean notify, 
									  boolean remote, 
									  boolean onCompleteSetRemoved,
									  int status) {
        fileManager.remove(FileDeletionObject (file, authority, notify, remote, onCompleteSetRemoved, status));
    }
    
    private FileManager.FileDeletionObject FileDeletionObject (IIdentifier file, 
									  String authority, 
									  boolean notify, 
									  boolean remote, 
									  boolean onCompleteSetRemoved,
									  int status) {
    	
    	// Returns null for a null file. Only types 4 and 1 get a path, the segmented base
    	// directory or the internal file path, and other types keep null. remote picks
    	// DELETION_REASON_REMOTE over DELETION_REASON_USER, and the file must also be an IAsset
    	// for the asset id cast.
    	if (null == file)
    		return null;
    	
    	String localPath = null;
    	if (file.getType () == 4) {
    		localPath = ((IEngVSegmentedFile)file).getLocalBaseDir ();
    	} else if (file.getType () == 1) {
    		localPath = ((IEngVFile)file).internalFilePath ();
    	}
    	
    	FileManager.FileDeletionObject result = fileManager.new FileDeletionObject ();
    	
    	result.mAuthority = authority;
    	result.mContext = getApplicationContext ();
    	result.mFileName = localPath;    	
    	result.mId = file.getId ();
    	result.mNotify = notify;
    	result.mUuid = file.getUuid ();    	
    	result.mDeleteReason = remote ? FileManager.DELETION_REASON_REMOTE : FileManager.DELETION_REASON_USER;
    	result.mState = status;
    	result.mOnCompleteSetRemoved = onCompleteSetRemoved;
    	result.mAssetId = ((IAsset)file).getAssetId ();
    	
    	return result;
    }

	class QuotaResetter implements Runnable {
		private QuotaResetter() {}

		@Override
		public void run() {
			// Passes itself, so resetCellQuota removes and reposts this same instance each week.
			resetCellQuota(this, true);
		}
	}

    static class PermissionCheckObserver extends ContentObserver {
    	private Context iContext;    	
    	private DownloaderInterfaces.IDownloader iDownloader;
    	private String iAuthority;
    	private VirtuosoService iService;
    	
        public PermissionCheckObserver (Context context, DownloaderInterfaces.IDownloader d, String a, VirtuosoService service) {
            // super(null) means onChange runs on the thread that delivers the change instead of
            // being posted to a handler; the other observers below do the same.
            super(null);
            iContext = context;            
            iDownloader = d;
            iAuthority = a;
            iService = service;
        }

        @Override
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
        	// Any change under assets/downloaded or assets/deletion, including the deletion signal
        	// DownloadObserver sends for a removal with no file, clears all three denial kinds and
        	// resumes the downloader unless its state is 2.
        	iService.resetDeniedAccountPermissions();
        	iService.resetDeniedAssetPermissions();
        	iService.resetDeniedCopiesPermissions();
			if(iDownloader.state() != 2)
			{
				iDownloader.Resume();
			}
        }
        void register () {
        	// notifyForDescendants is true, so a change to any URI below these paths triggers the
        	// observer.
        	iContext.getContentResolver().registerContentObserver (Uri.parse ("content://"+iAuthority+"/assets/downloaded"), true, this);
        	iContext.getContentResolver().registerContentObserver (Uri.parse ("content://"+iAuthority+"/assets/deletion"), true, this);
        }
        void unregister () {
        	iContext.getContentResolver().unregisterContentObserver (this);
        }
    }
    
    static class ContentSwitchObserver extends ContentObserver {
    	private Context iContext;    	
    	private DownloaderInterfaces.IDownloader iDownloader;
    	private String iAuthority;
    	private VirtuosoService iService;
    	
        public ContentSwitchObserver(Context context, DownloaderInterfaces.IDownloader d, String a, VirtuosoService service) {
            super(null);
            iContext = context;            
            iDownloader = d;
            iAuthority = a;
            iService = service;
        }

        @Override
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
        	// force sync!            
        	if (BackplaneSettings.getInstance(iContext, iAuthority).getBackplaneAuthenticationStatus() == 3) {
        		CnCLogger.Log.dev("backplaneSync usingLock: " + false + " force: " + true + " reminder: " + false);
				Thread syncthread = new Thread (new BackplaneSync(false, true, false, this.iContext, iAuthority, iService));
				syncthread.start ();
        	}
        	iDownloader.NewItem ();
        }
        void register () {
        	iContext.getContentResolver().registerContentObserver (Uri.parse ("content://"+iAuthority+"/dq/switch"), true, this);
        }
        void unregister () {
        	iContext.getContentResolver().unregisterContentObserver (this);
        }
    }
    
    static class ContentRemoteRemovalObserver extends ContentObserver {
		private Context iContext;    	
		private DownloaderInterfaces.IDownloader iDownloader;
		private String iAuthority;
		
        public ContentRemoteRemovalObserver(Context context, DownloaderInterfaces.IDownloader d, String a) {
            super(null);
            iContext = context;            
            iDownloader = d;
            iAuthority = a;            
        }

        @Override
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {            
        	// Remote removals pass true; local removals, seen by ContentRemovalObserver, pass
        	// false.
        	iDownloader.ItemRemoved (true); // remote
        }
        void register () {
        	iContext.getContentResolver().registerContentObserver (Uri.parse ("content://"+iAuthority+"/dq/remoteremoval"), true, this);
        }
        void unregister () {
        	iContext.getContentResolver().unregisterContentObserver (this);
        }
    }
    
    static class ContentRemovalObserver extends ContentObserver {
    	private Context iContext;    	
    	private DownloaderInterfaces.IDownloader iDownloader;
    	private String iAuthority;
    	
        public ContentRemovalObserver(Context context, DownloaderInterfaces.IDownloader d, String a) {
            super(null);
            iContext = context;            
            iDownloader = d;
            iAuthority = a;            
        }

        @Override
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
        	iDownloader.ItemRemoved (false); // not remote
        }
        void register () {
        	iContext.getContentResolver().registerContentObserver (Uri.parse ("content://"+iAuthority+"/dq/removal"), true, this);
        }
        void unregister () {
        	iContext.getContentResolver().unregisterContentObserver (this);
        }
    }
    
    static class ContentFlushCompleteObserver extends ContentObserver 
    {    	
        private Context iContext;    	
    	private DownloaderInterfaces.IDownloader iDownloader;
    	private String iAuthority;
    	private VirtuosoService iService;
    	
        public ContentFlushCompleteObserver(Context context, DownloaderInterfaces.IDownloader d, String a, VirtuosoService service) {
            super(null);
            iContext = context;            
            iDownloader = d;
            iAuthority = a;
            iService = service;
        }

        @Override
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }
    	
        @Override
        public void onChange(boolean selfChange, Uri uri) {
        	// After FlushEnd a foreground count is dropped, which stops the foreground if nothing
        	// else holds one.
        	iDownloader.FlushEnd ();
        	iService.stopForegroundIfIdle();
        }
        void register () {
        	iContext.getContentResolver().registerContentObserver (Uri.parse ("content://"+iAuthority+"/downloads/flush_complete"), true, this);
        } 
        void unregister () {
        	iContext.getContentResolver().unregisterContentObserver (this);
        }       
    }
    
    static class ContentFlushObserver extends ContentObserver 
    {    	
        private Context iContext;    	
    	private DownloaderInterfaces.IDownloader iDownloader;
    	private String iAuthority;
    	
        public ContentFlushObserver(Context context, DownloaderInterfaces.IDownloader d, String a) {
            super(null);
            iContext = context;            
            iDownloader = d;
            iAuthority = a;
        }

        @Override
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }
    	
        @Override
        public void onChange(boolean selfChange, Uri uri) {
        	// Pairs with ContentFlushCompleteObserver: this observer begins the flush, and that
        	// one ends it on downloads/flush_complete.
        	iDownloader.FlushBegin ();
        }
        void register () {
        	iContext.getContentResolver().registerContentObserver (Uri.parse ("content://"+iAuthority+"/downloads/flush"), true, this);
        } 
        void unregister () {
        	iContext.getContentResolver().unregisterContentObserver (this);
        }       
    }

	/**
	 * Passes battery, connectivity and wifi changes on to the downloader.
	 */
	class EnvironmentObserver implements BatteryMonitor.IBatteryObserver,
			ConnectivityMonitor.IOnConnectivityChangeObserver, LocalWifiMonitor.IWifiCheckObserver
	{
		private final Context mContext;
		private final RegistryInstance mRegistry;
		private final DownloaderInterfaces.IDownloader mDownloader;

		EnvironmentObserver(Context context, DownloaderInterfaces.IDownloader downloader, RegistryInstance registry)
		{
			mContext = context.getApplicationContext();
			mRegistry = registry;
			mDownloader = downloader;
		}

		@Override
		public void isOkay(boolean okay)
		{
			CnCLogger.Log.v("received is okay from monitor [" + (okay ? "true]" : "false]"));
			// isOkay(true) replays the current network through onConnectivityChange, then retries
			// a failed sync with the lock and force choices taken from syncFailureFlags. Example:
			// flags 3 give startBackplaneSync(true, true, false), and flags 1 give (false, true,
			// false).
			if (okay) {
				ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivity == null) {
					return;
				}
				NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
				onConnectivityChange(activeNetworkInfo, activeNetworkInfo != null && activeNetworkInfo.isAvailable());
				if (syncFailureFlags > 0) {
					CnCLogger.Log.i("retrying sync due to previous failure");
					startBackplaneSync((syncFailureFlags & BACKPLANE_SYNC_WITH_LOCK) == BACKPLANE_SYNC_WITH_LOCK,
							(syncFailureFlags & BACKPLANE_SYNC_FAILURE) == BACKPLANE_SYNC_FAILURE, false);
				}
			}
		}

		@Override
		public void onBatteryLevelChanged(int level)
		{
			CnCLogger.Log.d("sending onBatteryLevelChanged to downloader");
			mDownloader.onBatteryLevelChanged(level);
		}

		@Override
		public void onConnectivityChange(NetworkInfo info, boolean available)
		{
			CnCLogger.Log.v("sending onConnectivityChange to downloader");
			mDownloader.onConnectivityChange(info, available);
			onConnectionChanged(info);
			// setConnected gets true only when the monitor reports unavailable while the network
			// info itself is available; that same case, with no pending failure and backplane
			// status 3, forces a sync.
			mClock(getApplicationContext()).setConnected(!available && info != null && info.isAvailable());
			if (!available && info != null && info.isAvailable() && syncFailureFlags == 0
					&& backplaneSettings.getBackplaneAuthenticationStatus() == 3) {
				startBackplaneSync(false, true, false);
			}
		}

		@Override
		public void onPowerConnected()
		{
			CnCLogger.Log.d("sending onPowerConnected to downloader");
			mDownloader.onPowerConnected();
		}

		@Override
		public void onPowerDisconnected()
		{
			CnCLogger.Log.d("sending onPowerDisconnected to downloader");
			mDownloader.onPowerDisconnected();
		}
	}

	/**
	 * Receives the downloader callbacks and applies them to the database and the client.
	 */
    class DownloadObserver implements DownloaderInterfaces.DownloaderObserver 
    {
		@Override
        public void downloadUpdate(DownloaderInterfaces.IDownloader d, int messageIntent, Parcelable data)
        {
			// Dispatches on the callback type: 1 sends the start notice, 2 and 37 progress, 3
			// completion, 16 disk removal and 0 engine status. Types 4 and 6 to 15 are ignored,
			// and any other type is logged.
			switch (messageIntent)
			{
				case 2:
				case 37:
	                {
	                	Bundle bundle = (Bundle) data;
	                	Parcelable updateData = bundle.getParcelable("download_update_data");
                        IIdentifier iFile = (IIdentifier) updateData;
                        if(null == iFile)
                        	return;

                        // Updates for an item whose queue contentstate is not 0 are dropped. Type
                        // 37 always saves the file state, while type 2 saves and notifies the
                        // client only when the downloader's state is not 2.
                        if(((Assets.Queue)assets.getQueue()).contentstate(iFile.getId()) != 0)
                        	return;

                        if(37 == messageIntent)
						{
							doDownloadUpdate(iFile,
									false,
									bundle,
									d,
									true);

							return;
						}

						if(d.state() != 2)
						{
							doDownloadUpdate(iFile,
											 false,
											 bundle,
											 d,
							                 true);

							int qSize = assets.getDownloadQueue().size();
							Bundle notification_data = new Bundle();
			                notification_data.putParcelable("notification_file", updateData);
			                notification_data.putInt("notification_num_queued_files", qSize);
			                CommonUtil.Broadcasts.sendBroadcast (d.authority()+".NOTIFICATION_DOWNLOAD_UPDATE"
			                					, notification_data, VirtuosoContentBox.ClientMessageReceiver.class);
						}
	                }
	                break;
	                
				case 1:
					{
						Bundle bundleExtras = (Bundle) data;
						Parcelable downloadStartData = bundleExtras.getParcelable("download_update_data");

						IIdentifier iFile = (IIdentifier) downloadStartData;
						
						// doDownloadStart runs only for an asset still in the database, but the
						// start notice always goes out with the current queue size.
						if(null != assets.get(iFile.getId()))
							doDownloadStart(iFile, bundleExtras, d); 

						int qSize = assets.getDownloadQueue().size();
						Bundle notification_data = new Bundle();
                        notification_data.putParcelable("notification_file", downloadStartData);
                        notification_data.putInt("notification_num_queued_files", qSize);
                     
                        CommonUtil.Broadcasts.sendBroadcast(d.authority() + ".NOTIFICATION_DOWNLOAD_START", 
                        		notification_data,
                        		VirtuosoContentBox.ClientMessageReceiver.class);
					}
					
					break;
				
				case 3:
				{
					Bundle bundle = (Bundle) data;
	                Parcelable saveFileData = bundle.getParcelable("download_update_data");
	                
	                IAsset iFile = (IAsset) saveFileData;
	                
	                // recover from database
	                IIdentifier mFile = assets.get(iFile.getId());
	                // Completion is handled only while the asset is still stored. If either the
	                // stored or the reported status is 11, the file is marked 11, a plain file's
	                // size is zeroed and its disk data is removed with state 3, before the normal
	                // completion handling.
	                if (null != mFile) {
	                	if (((IEngVAsset)mFile).getDownloadStatus() == 11
	                		|| iFile.getDownloadStatus() == 11) {
	                		((IEngVAsset)iFile).setDownloadStatus (11);
	                		if (iFile.getType() == 1) {
	                			((IEngVFile)iFile).setCurrentSize(0.0);
	                		}
	                		doRemoveFileFromDisk(iFile, d.authority(), true, false, true, 3);
	                	} 
	                	doDownloadUpdate(iFile, true, bundle, d);
				        Bundle notification_data = new Bundle();
	                    notification_data.putParcelable("notification_file", saveFileData);
	                    CommonUtil.Broadcasts.sendBroadcast (d.authority()+".NOTIFICATION_DOWNLOAD_COMPLETE"
	    						, notification_data, VirtuosoContentBox.ClientMessageReceiver.class);	
	                }
				}
	            	break;

				case 4:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
					break;
	                
				case 16:
		        {
		            // All files being deleted by the downloader will call this method.
		            Bundle bundle = (Bundle) data;
		            IIdentifier mFile = (IIdentifier) bundle.getParcelable("virtuoso_file");

		            // A removal with no file only signals the deletion URI, which
		            // PermissionCheckObserver watches.
		            if (mFile == null)
		            {
		                CnCLogger.Log.w("EItemDownloadRemoved called with no file as extra data. signalling deletion run");
		                contentResolver.notifyChange(Uri.parse("content://"
                                + authority + "/assets/deletion"), null);
		                return;
		            }

	                boolean remoteRemoval = bundle.containsKey("INTERNAL_FILE_REMOVED_REMOTE");
	                // state is 1 for a local removal and 2 for a remote one, and status 11
	                // overrides it with 3; an unlisted status returns without removing anything
	                // from disk.
	                int state = remoteRemoval ? 2 : 1;

					IEngVAsset mEngFile = (IEngVAsset)mFile;
					switch(mEngFile.getDownloadStatus())
					{
						case 1:
						case 2:
						case 15:{
							CnCLogger.Log.i("no error on file removing it from disk");
						}break;

						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 18:
						{
							CnCLogger.Log.i("Download Completed with error removing file as requested");
						}break;

						case 10: {
							CnCLogger.Log.i("Download Completed removing file on disk");
						} break;

						case 11: {
                            CnCLogger.Log.i("expired file removing it only from disk");
							state = 3;
						} break;

						case 13:
						case 14:
						case 16:
						case 17: {
                            CnCLogger.Log.i("asset permission denied on file removing it from disk");
						} break;

						default:{
							CnCLogger.Log.e("ILLEGAL STATE: unhandled file error condition.");
							return;
						}
					}
	                doRemoveFileFromDisk(mFile, d.authority(), true, remoteRemoval, true, state);
		        }
		            break;
		        case 0:
		        {
		            Bundle bundle = (Bundle) data;
		            VirtuosoEngineStatus logStatus = (VirtuosoEngineStatus) bundle.getParcelable("download_update_data");

		            CnCLogger.Log.d("Got status " +logStatus.status());

		            // Status 1 with forceIdleOnNewItemAfterDeleteDuringIdle returns at once,
		            // skipping broadcastStatus and the client notice.
		            int engineStatus = logStatus.status();
		            if (engineStatus == 1)
		            {
	            		if (logStatus.extras().getBoolean("forceIdleOnNewItemAfterDeleteDuringIdle")) {
	            			CnCLogger.Log.d("Got EXTRA_DELETION_DURING_IDLE_FORCED_NEW_IDLE");
	            			return;
	            		}		            		
		            }
		            else if (engineStatus == 4 || engineStatus == 5)
		            {
		            	// Status 4 with failure_reason 5 or 4 starts the 5 s storage-check loop in
		            	// InternalHandler.
		            	if (engineStatus == 4) {
		            		Bundle stateBundle = logStatus.extras();
		            		if (null != stateBundle) {
			            		int code = stateBundle.getInt("failure_reason");
			            		if (code == 5 || code == 4) {
			            			scheduleStorageCheck (5000L);
			            		}
		            		}
		            	}

	            		CnCLogger.Log.d("Got error status");

	            		// handle a file error.
            			IAsset iFile = (IAsset) logStatus.extras()
            					.getParcelable("virtuoso_file");
            			IIdentifier stored = null;

            			if (iFile == null)
            			{
            				CnCLogger.Log.v("Null File sent when reporting update");
            			}
            			else
            			{
            				// A status-5 file with no data has its file path or base directory
            				// emptied before the stored copy is read.
            				if(iFile.getDownloadStatus() == 5 && iFile.getCurrentSize() <= 0.0)
							{
								CnCLogger.Log.d("***** Resetting file path");
							    if(iFile.getType() == 1)
								{
									((IEngVFile) iFile).setFilePath("");
								}
							    else if(iFile.getType() == 4)
							    {
							    	((IEngVSegmentedFile) iFile).setLocalBaseDir ("");
							    }
							}
            				stored = assets.get(iFile.getId());
            			}

            			// Status 5 goes through handleFileErrored; status 4 goes through
            			// handleFileBlocked and a state save. The asset is then read again, and
            			// that stored copy, possibly null, replaces the file in the status extras
            			// the client receives.
            			if(stored != null)
						{
							if(5 == logStatus.status())
                			{
                				handleFileErrored(d, (IEngVAsset)iFile);
                			}
                			else
                			{
                				handleFileBlocked(d, (IEngVAsset)iFile);
								saveFileState(
										(IEngVIdentifier) iFile, false);
                			}

							stored = assets.get(iFile.getId());
						}

						logStatus.extras ().putParcelable ("virtuoso_file", (Parcelable) stored);
	            		bundle.putParcelable("download_update_data", logStatus);
		            }
		            
                	d.broadcastStatus ();

                	// Status 6 runs a local license check. An error marks the license invalid
                	// unless the backplane feature is disabled, and goes to handleLicenseError; no
                	// error asks the downloader for a new item.
                	if (logStatus.status() == 6)
                	{
		            	Common.LicenseError lastError = new CommonUtil.LicenseVerifier(backplaneSettings, registry)
						.verify()
						.getLicenseState();

						if(lastError.getError() != 0)
						{
							if(!backplaneSettings.getBackplaneFeatureDisabled())
								backplaneSettings.setInvalidLicense();

							handleLicenseError(lastError.getError());
						}
						else
						{
							downloader.NewItem ();
						}
                	}

		            switch(logStatus.status())
		            {
		            case 1:
		            case 2:
		            case 3:
		            case 4:
		            case 5:
		            case 6:
			            Bundle stateBundle = logStatus.extras ();
			            Bundle notification_data = new Bundle();
			            String intent = ".NOTIFICATION_DOWNLOAD_STOPPED";
			            
			            // Statuses 1 to 6 notify the client unless the extras hold
			            // DO_NOT_ISSUE_STOP_NOTIFICATON, with status 2 using
			            // NOTIFICATION_DOWNLOADS_PAUSED instead of NOTIFICATION_DOWNLOAD_STOPPED.
			            // Without extras the notice still goes out, with no file or reason.
			            boolean downloadStopNotify = true;
			            String file_id = "";
			            
			            if (null != stateBundle) {
			            	downloadStopNotify = ! stateBundle.containsKey("DO_NOT_ISSUE_STOP_NOTIFICATON");		            
			            	if (downloadStopNotify) {
			            		IIdentifier file = (IIdentifier)stateBundle.getParcelable("virtuoso_file");
			            		if (null != file) {
			            			file_id = file.getUuid ();
			            			notification_data.putParcelable("notification_file", (Parcelable) file);	
			            		}
			            			
			            		notification_data.putInt("notification_download_stop_reason", stateBundle.getInt ("failure_reason"));
			            	}
			            }
			            
			            if (downloadStopNotify) {
			            	int qSize = assets.getDownloadQueue().size();
			            	notification_data.putInt("notification_num_queued_files", qSize);
			            	notification_data.putInt("notification_engine_status", logStatus.status());
			            	if (logStatus.status() == 2) {
			            		intent = ".NOTIFICATION_DOWNLOADS_PAUSED";
			            	}
			            	CnCLogger.Log.v ("com.briridor.virtuososdk.NOTIFICATION SEND notification: [" + d.authority () + intent +"] for file ["+file_id+"]");			            	
            				CommonUtil.Broadcasts.sendBroadcast (d.authority () + intent, notification_data, VirtuosoContentBox.ClientMessageReceiver.class);
			            }
			            break;
			        default:
			        	break;
		            }
		        }
		            break;

				default:
					CnCLogger.Log.e("unhandled download callback type " + messageIntent);
					break;
			}
		}		
			    
		private boolean handleFileStart(DownloaderInterfaces.IDownloader d, IEngVAsset file)
		{
			// Sets status 2 and stores it; it always returns false.
			file.setDownloadStatus(2);
		    assets.getDownloadQueue().updateFromDownloader(file, false);
			
			return false;
		}
		
		private void handleFileBlocked(DownloaderInterfaces.IDownloader d, IEngVAsset file)
		{
			// Only statuses 12, 13, 14, 16 and 17 store a download_limit_reached event, with the
			// bearer taken from whether the device is on cellular.
			int downloadStatus = file.getDownloadStatus();
			if(13 != downloadStatus &&
					17 != downloadStatus &&
					14 != downloadStatus &&
					16 != downloadStatus &&
					12 != downloadStatus)
			 return;

			EventInstance event = new EventInstance(getApplicationContext(), authority);
			String bearer = CommonUtil.NetworkHelpers.isCell(getApplicationContext())
					? "cellular"
					: "wifi";

			IEngVEvent downloadLimit
					= InterfaceFactory.virtuosoEvent("download_limit_reached", file.getAssetId(), bearer);

			downloadLimit.setData(getBlockedEventReason(downloadStatus));
			event.addEvent(downloadLimit);
		}

		private void handleFileErrored(DownloaderInterfaces.IDownloader d, final IEngVAsset file)
		{
			final int downloadStatus = file.getDownloadStatus();
			int downloadPermissionCode = file.getDownloadPermissionCode();

			// For types 1 and 4 the error count grows by one per failure, except that permission
			// codes -62 and -64 or status 18 jump straight to MAX_DOWNLOAD_ERRORS. Example: a
			// count of 1 becomes 2, but with code -62 it becomes the maximum at once, so the
			// download_error event below is stored.
			if (file.getType() == 1 ||
					file.getType() == 4)
			{
				if(downloadPermissionCode != -62 &&
					downloadPermissionCode != -64 &&
					downloadStatus != 18) {
					file.setErrorCount(file.getErrorCount() + 1L);
				} else {
					file.setErrorCount(DownloaderImpl.MAX_DOWNLOAD_ERRORS.intValue());
				}
			}

			if(downloadPermissionCode >= 0)
			{
				// The end-permission call runs on its own thread, but the latch makes this thread
				// wait until it finishes; a failed call is stored in OutstandingDownloadEnds with
				// its reason. The code is then set to -1, so later failures skip the call.
				final CountDownLatch done = new CountDownLatch(1);
				Runnable permissionEnd = new Runnable()
				{
					@Override
					public void run()
					{
						DownloadEndPermissionRequest postCall =
								new DownloadEndPermissionRequest(getApplicationContext(), authority,
																 file.getAssetId(),
																 file.getUuid(),
																 "DOWNLOAD ERROR:" + downloadStatus);

						postCall.executeToJson(getApplicationContext(), new Bundle());
						if (!postCall.requestSuccessful()) {
							try
							{
								ContentValues values = new ContentValues();

								values.put("assetId", file.getAssetId());
								values.put("uuid", file.getUuid());
								values.put("reason", postCall.getReason());

								getContentResolver().insert(OutstandingDownloadEnds.Columns.CONTENT_URI(authority), values);
							}
							catch(Exception e)
							{
								CnCLogger.Log.e("could not add a Download End Permission request for " + file.getAssetId());
							}
						}

						done.countDown();
					}
				};

				new Thread(permissionEnd).start();
				try
				{
					done.await();
				}
				catch(InterruptedException e)
				{
				}
				file.setDownloadPermissionCode(-1); //done.
			}
			assets.getDownloadQueue().markErrored(file);

			// At the maximum count a download_error event describes the status; blocked statuses
			// 13, 14, 16 and 17 store download_limit_reached instead, and the current size is set
			// as data last.
			if (file.getErrorCount() >= DownloaderImpl.MAX_DOWNLOAD_ERRORS.intValue())
			{
				EventInstance event = new EventInstance(getApplicationContext(), authority);
				String bearer = CommonUtil.NetworkHelpers.isCell(getApplicationContext())
						? "cellular"
						: "wifi";

				IEngVEvent downloadError
						= InterfaceFactory.virtuosoEvent("download_error", file.getAssetId(), bearer);

				switch (downloadStatus)
				{
					case 0:
						downloadError.setData("Download Not Pending: VirtuosoService(" + Long.toString(downloadStatus) + ")");
						break;
					case 1:
						downloadError.setData("Download Pending: VirtuosoService(" + Long.toString(downloadStatus) + ")");
						break;
					case 2:
						downloadError.setData("Downloading: VirtuosoService(" + Long.toString(downloadStatus) + ")");
						break;
					case 3:
					case 18:
						downloadError.setData("Network Error: VirtuosoService(" + Long.toString(downloadStatus) + ")");
						break;
					case 4:
						downloadError.setData("Reachability Error(File or Network Not Reachable): VirtuosoService(" + Long.toString(downloadStatus) + ")");
						break;
					case 5:
						downloadError.setData("File Copy Error: VirtuosoService(" + Long.toString(downloadStatus) + ")");
						break;
					case 6:
						downloadError.setData("MIME Mismatch: VirtuosoService(" + Long.toString(downloadStatus) + ")");
						break;
					case 7:
						downloadError.setData("File Size Mismatch: VirtuosoService(" + Long.toString(downloadStatus) + ")");
						break;
					case 10:
						downloadError.setData("Download Complete: VirtuosoService(" + Long.toString(downloadStatus) + ")");
						break;
					case 11:
						downloadError.setData("Asset Expired: VirtuosoService(" + Long.toString(downloadStatus) + ")");
						break;
					case 13:
					case 14:
					case 16:
					case 17:
						downloadError = InterfaceFactory.virtuosoEvent("download_limit_reached", file.getAssetId(), bearer);
						downloadError.setData(getBlockedEventReason(downloadStatus));
						break;
					default:
						break;
				}

				downloadError.setData((long)file.getCurrentSize());
				event.addEvent(downloadError);
			}
		}

		private String getBlockedEventReason(int downloadStatus)
		{
			// 12, 16 and any unlisted status fall back to external.
			switch(downloadStatus)
			{
				case 17:
					return "copies";
				case 13:
					return "account";
				case 14:
					return "asset";
				default:
					return "external";
			}
		}
		
		private void handleFileComplete(DownloaderInterfaces.IDownloader d, final IEngVAsset file, Bundle callbackBundle)
		{
			// Completion time is stored in seconds. The ACTION_PROCESS_EXPIRY broadcast reaches
			// ApiReceiverHandler, which expires content and sets the next alarm. The
			// end-permission call follows the same wait-and-store steps as handleFileErrored, with
			// reason COMPLETE, and auto-created files then trigger a queue scan.
			file.setPending(false);
			file.setCompletionTime(new Date().getTime()/1000L);
			assets.getDownloadQueue().markComplete(file);
			
			// expire other assets as this one may have slipped in over others
			CommonUtil.Broadcasts.sendBroadcast (d.authority() + ".virtuoso.intent.action.ACTION_PROCESS_EXPIRY"
					, ServiceMessageReceiver.class);
			// notify an end to the download
			if(file.getDownloadPermissionCode() >= 0)
			{
				final CountDownLatch done = new CountDownLatch(1);
				Runnable permissionEnd = new Runnable()
				{
					@Override
					public void run()
					{
						DownloadEndPermissionRequest postCall = new DownloadEndPermissionRequest(getApplicationContext(), authority, file.getAssetId(), file.getUuid(), "COMPLETE");
						postCall.executeToJson(getApplicationContext(), new Bundle());
						
						if(!postCall.requestSuccessful())
						{
							try
							{
								ContentValues values = new ContentValues();
						    	
						    	values.put("assetId", file.getAssetId());
						    	values.put("uuid", file.getUuid());
						    	values.put("reason", postCall.getReason());
						    	
						    	getContentResolver().insert(OutstandingDownloadEnds.Columns.CONTENT_URI(authority), values);
							}
							catch(Exception e)
							{
								CnCLogger.Log.e("could not add a Download End Permission request for " + file.getAssetId());
							}
						}
						
						done.countDown();
					}
				};
				
				new Thread(permissionEnd).start();
				try
				{
					done.await();
				}
				catch(InterruptedException e)
				{
				}
			}
			CnCLogger.Log.dev ("+handleFileComplete");
			// if the file is autocreated we run the queue manager to determine if there are other files available to obtain
			if (file.autoCreated ()) {
				CnCLogger.Log.dev ("+handleFileComplete + file is autocreated, starting scan.");
				QueueManager qmgr = new QueueManager(getApplicationContext (), authority);
				qmgr.scan ();
			}
		}
		private void doDownloadStart(
				IIdentifier iFile, Bundle bData,
				DownloaderInterfaces.IDownloader d) {			
			handleFileStart(d, (IEngVAsset) iFile);
			
		}
		
		private void doDownloadUpdate(IIdentifier iFile,
									  boolean updateCompleted,
									  Bundle bData,
									  DownloaderInterfaces.IDownloader d)
		{
			doDownloadUpdate(iFile, updateCompleted, bData, d, false);
		}

		private void doDownloadUpdate(IIdentifier iFile,
									  boolean updateCompleted,
									  Bundle bData,
									  DownloaderInterfaces.IDownloader d,
									  boolean saveState)
		{
			// Completed updates go to handleFileComplete. Otherwise saveState stores the file with
			// a flag that is true when the downloader state is 2, and without saveState only the
			// queue URI is notified.
			if (updateCompleted == true) {
				handleFileComplete(d, (IEngVAsset)iFile, bData);				
			} 
			else
			{
				if(saveState)
					saveFileState(
							(IEngVIdentifier) iFile, d.state() == 2);
				else
					getApplicationContext().getContentResolver().notifyChange(assets.getQueue().CONTENT_URI(), null);
			}
		}

		 private void saveFileState (IEngVIdentifier iFile, boolean isOnline) 
	        {	     
				assets.getDownloadQueue().updateFromDownloader((IEngVAsset) iFile, isOnline);
	        }
		
		@Override
		public void saveFileState (DownloaderInterfaces.IDownloader d, Bundle extras, boolean wasPaused)
		{
			saveFileState((IEngVIdentifier)extras.getParcelable("virtuoso_file"), wasPaused);
		}

		@Override
		public void quotaUpdate(DownloaderInterfaces.IDownloader d, Bundle quotaBundle)
		{
			if(null == quotaBundle)
				return;

			// Only bearer 2 counts: bearer_data_usage is added to the stored cell_quota_used, so
			// 10.5 used plus 3 stores "13.5"; storage info is then refreshed.
			if(2 == quotaBundle.getInt("bearer", 0))
			{
				double used = CommonUtil.usedCellQuota(registry);
				double usage = quotaBundle.getInt("bearer_data_usage", 0);

				registry.set(
						"cell_quota_used",
						String.valueOf(used + usage)
				);

				CnCLogger.Log.dev("UPDATED CELLQUOTA USAGE");

				storageInfo.update();
			}
		}
		
		@Override
	    public void hlsProgressUpdate (DownloaderInterfaces.IDownloader d, Bundle data, boolean forceSave) {
							
			IEngVSegmentedFile iFile = (IEngVSegmentedFile) data.getParcelable("virtuoso_file");			
			// Unknown assets are ignored. The state is saved with its flag set when the state is 2
			// or forceSave is true, and the client gets an update notice only when neither holds.
			if(null == assets.get(iFile.getId()))
				return;
			
			saveFileState (iFile, d.state() == 2 || forceSave);
			
			if (d.state() != 2 && !forceSave)
			{
				int qSize = assets.getDownloadQueue().size();
				Bundle notification_data = new Bundle();
                notification_data.putParcelable("notification_file", (Parcelable) iFile);
                notification_data.putInt("notification_num_queued_files", qSize);
                CommonUtil.Broadcasts.sendBroadcast (d.authority()+".NOTIFICATION_DOWNLOAD_UPDATE"
                					, notification_data, VirtuosoContentBox.ClientMessageReceiver.class);
			}
			
		}

		@Override
		public void segmentsComplete(DownloaderInterfaces.IDownloader d, Bundle data)
		{
			// Skipped while the state is 2; otherwise the callback data, tagged with the
			// authority, goes to the client.
			if (d.state() == 2) return;

			data.putString("com.briridor.virtuososdk.client.pckg", d.authority());
			CommonUtil.Broadcasts.sendBroadcast(d.authority()+ ".virtuoso.intent.action.INTENT_SEGMENT_COMPLETE_CALLBACK"
					, data
					, VirtuosoContentBox.ClientMessageReceiver.class);

		}
    }

	/**
	 * Supplies the downloader with the next item and its download limits.
	 */
    class DownloadProvider implements DownloaderInterfaces.DownloadProvider {
    	
    	private final Settings mSettings;
    	private final RegistryInstance mRegistry;
		private final Assets mAssetManager;
		private final ContentResolver mResolver;
		private final ClientStorageInfo mStorageInfo;

    	DownloadProvider(Settings settings, RegistryInstance registry, Assets assetManager, ContentResolver cv, ClientStorageInfo info)
    	{
    		mResolver = cv;
    		mSettings = settings;
    		mRegistry = registry;
			mAssetManager = assetManager;
			mStorageInfo = info;
    	}

		public Bundle getItemBundle()
		{
			IIdentifier mFile = null;
			Bundle retData = null;
			boolean done = false;
            mFile = mAssetManager.getDownloadQueue().getNextDownload();
            // With no next download the result is null, unless every queued item is max-errored or
            // denied; then a bundle sets JUST_MAX_ERRED_ITEMS plus one flag for each denial kind
            // present. Example: queue 3, errored 2 and account-denied 1 give 3 > 3 false, so the
            // bundle carries the MDA flag; a queue of 4 with the same counts returns null.
            if(mFile == null) {
				done = true;
				int qsize = mAssetManager.getDownloadQueue().size();
				
				int m_errored_count = mAssetManager.getDownloadQueue().maxErroredCount();
				int denied_account_count = mAssetManager.getDownloadQueue().deniedAccountCount();
				int denied_asset_count = mAssetManager.getDownloadQueue().deniedAssetCount();
				int denied_asset_copies_count = mAssetManager.getDownloadQueue().deniedAssetCopiesCount();

				if (qsize > m_errored_count + denied_account_count + denied_asset_count + denied_asset_copies_count || qsize == 0) {
            		mFile = null;
            	} else {
            		CnCLogger.Log.w("no downloads or all errored, qsize: "+qsize+" errored: "+m_errored_count);
	                retData = new Bundle();
	                retData.putBoolean("JUST_MAX_ERRED_ITEMS", true);
	                if(denied_account_count > 0)
	                {
	                	retData.putBoolean("JUST_MAX_ERRED_ITEMS_WITH_MDA", true);
	                }
	                if(denied_asset_count > 0)
	                {
	                	retData.putBoolean("JUST_MAX_ERRED_ITEMS_WITH_MAD", true);
	                }
	                if(denied_asset_copies_count > 0)
	                {
	                	retData.putBoolean("JUST_MAX_ERRED_ITEMS_WITH_MAC", true);
	                }
            	}
            } 
            
            if(!done)
            {
                // Before an item is handed out, its file path is regenerated and saved for plain
                // and segmented files, and storage is refreshed so max_download_size is current. A
                // negative cellular quota means no limit and is sent as Double.MAX_VALUE.
                if (mFile.getType() == 1) {	                	
                	IEngVFile iFile = (IEngVFile)mFile;
                	CnCLogger.Log.v("updating file path.");
                	iFile.regenerateFilePath(mResolver, authority, getApplicationContext());
                	mAssetManager.getDownloadQueue().updateFromDownloader(iFile, true);
                }
                else if(mFile.getType() == 4) {
                	IEngVSegmentedFile iFile = (IEngVSegmentedFile)mFile;
                	CnCLogger.Log.v("updating file path hls.");
                	iFile.regenerateFilePath(mResolver, authority, getApplicationContext());
                	mAssetManager.getDownloadQueue().updateFromDownloader(iFile, true);
                }

                mStorageInfo.update();
				retData = new Bundle();
				retData.putAll(getProgressUpdateConfiguration());
				retData.putInt("segment_download_progress_rate", mSettings.getProgressUpdatesPerSegment());
                retData.putParcelable("download_file_data", (Parcelable) mFile);
                retData.putDouble("max_download_size_cellular", mSettings.getCellularDataQuota() < 0L ? Double.MAX_VALUE : CommonUtil.availableCellQuota(mRegistry, mSettings));
                retData.putDouble("max_download_size", mStorageInfo.getAvailable());                
            }

            CnCLogger.Log.d("-getItemBundle: done " +done);
            // sticky notification support
				if (Build.VERSION.SDK_INT >= 21 && null != foregroundNotification) {
					CnCLogger.Log.d("-getItemBundle: in foreground check");
					if (done) {
						if (foregroundActive.compareAndSet(true, false)) {
							if (foregroundCount.decrementAndGet() <= 0) {
								foregroundCount.compareAndSet (-1, 0);
								stopForeground(true);
								CnCLogger.Log.d("-getItemBundle: stop foreground");
							}
						}
					} else if (VirtuosoService.this.backplaneSettings.getAuthenticationStatus() == 1
							&& VirtuosoService.this.backplaneSettings.getDownloadEnabled()) {
						if ((VirtuosoService.this.downloader.status().status() != 2 || 
								!mSettings.getRemoveNotificationOnPause()) && foregroundActive.compareAndSet(false, true)) {
							if (foregroundCount.getAndIncrement() == 0) {
								startForeground(101, foregroundNotification);
								CnCLogger.Log.d("-getItemBundle: start foreground");
							}
						}
					}
				}

            return retData;
		}
		
		public Bundle getProgressUpdateConfiguration()
		{
			Bundle settings = new Bundle();
			
			settings.putLong("virtuososdk.progressupdate.onMillisecond", mSettings.getProgressUpdateByTime());
			settings.putInt("virtuososdk.progressupdate.onPercent", mSettings.getProgressUpdateByPercent());
			
			return settings;
		}
		
        public double getAllowedCellQuota() {
        	CnCLogger.Log.v("getAllowedCellQuota.");
        	mStorageInfo.update();
        	// Same rule as the item bundle: a negative quota setting returns Double.MAX_VALUE,
        	// otherwise the remaining cell quota.
        	return
        		mSettings.getCellularDataQuota() < 0L
        		?
        		Double.MAX_VALUE
        		:
        		CommonUtil.availableCellQuota(mRegistry, mSettings);
        }
        
        public double getAllowedStorageQuota() {
        	mStorageInfo.update();
            return mStorageInfo.getAvailable();
        }
        
        
        @Override
        public void SetExpired() {
        	// Runs expireContent on the calling thread.
        	expireContent();
        }
        
        @Override 
        public int getMaxSegmentErrors()
        {
        	return mSettings.getMaxPermittedSegmentErrors ();
        }

		@Override
		public Bundle getItemBundle(DownloaderInterfaces.IDownloader d) {
			// The interface overloads ignore the downloader argument and delegate.
			return getItemBundle();
		}

		@Override
		public Bundle getProgressUpdateConfiguration(
				DownloaderInterfaces.IDownloader d) {
			return getProgressUpdateConfiguration();
		}

		@Override
		public double getAllowedCellQuota(DownloaderInterfaces.IDownloader d) {
			return getAllowedCellQuota();
		}

		@Override
		public double getAllowedStorageQuota(DownloaderInterfaces.IDownloader d) {
			return getAllowedStorageQuota();
		}
    }//end class DownloadProvider

	private void leaveForegroundOnPause()
	{
		CnCLogger.Log.d("-leaveForegroundOnPause");
		// if we get a stop here and the settings indicate we should not leave the foreground then consume the ref count and release
		if (settings.getRemoveNotificationOnPause()) {
			if (foregroundActive.compareAndSet (true, false)) {			
				if (stopForegroundIfIdle()) {
					CnCLogger.Log.d("-leaveForegroundOnPause: stop foreground");
				}
			}
		}
	}
	
	/**
	 * schedule an alarm for the next content expiry or start window
	 */
	private void scheduleExpiryAlarm () {
		Context context = getApplicationContext(); 
		long expiry = nextContentExpiry();
		long startWindow = nextStartWindow();
		long time = mClock(getApplicationContext()).reloadIfNeeded().timeInSeconds ();
		// Nothing is scheduled unless an expiry or a start window lies after now. The alarm
		// targets the earlier of the two, flagged startwindow_processing when the window comes
		// first, but never sooner than 600 s from now. Example: now 1000, expiry 1100 and no
		// window give time2 1100, raised to 1600, so the RTC alarm is set for 1,600,000 ms.
		if (!((expiry < Long.MAX_VALUE && expiry > time) ||
			(startWindow < Long.MAX_VALUE && startWindow > time))) {
			return;
		}
   		Intent i = new Intent (authority+".virtuoso.intent.action.ACTION_PROCESS_EXPIRY")
   				.setComponent(new ComponentName (context, ServiceMessageReceiver.class));
		long time2 = Math.min (expiry, startWindow);
   		// determine whether this is an expiry or a start window
		if (startWindow < expiry) {
			i.putExtra("startwindow_processing", true);
		}
		// the alarm is at least 10 minutes in the future
 		long alarm = mClock(getApplicationContext()).timeInSeconds()+600L;
 		if ( alarm > time2) { time2 = alarm; } 
		CnCLogger.Log.d ("creating alarm for "+time2+"current time is: "+time);
		AlarmManager mngr = (AlarmManager)context
	            .getSystemService(Context.ALARM_SERVICE);
		if(mngr != null){
			// One-shot with request code 0; handling ACTION_PROCESS_EXPIRY sets the next alarm
			// after this one fires.
			mngr.set(AlarmManager.RTC_WAKEUP, time2*1000L, PendingIntent.getBroadcast (context, 0, i, PendingIntent.FLAG_ONE_SHOT));				
		}
	}

	/**
	 * request to disable or enable a single device on the backplane
	 */
	protected void a(final boolean enable, Bundle extras) {
		final Bundle ext = extras;
    	new Thread (new Runnable () {

			@Override
			public void run ()
			{
				String deviceId = null;
				// The device comes from backplane_device when given, and a missing or empty id
				// falls back to this device's own. Exactly one list holds the id, and the other is
				// sent empty.
				if (null != ext && ext.containsKey("backplane_device")) {
					IBackplaneDevice device = (IBackplaneDevice)
							(ext.getParcelable("backplane_device"));
					deviceId = device.id ();
				} 
				if (TextUtils.isEmpty(deviceId)) {
					deviceId = backplaneSettings.getDeviceId ();
				}

				DeviceRequest devreg = new DeviceRequest(CommonUtil.getApplicationContext(), authority, 1);
				ArrayList<String> enableList = new ArrayList<String> ();
				ArrayList<String> disableList = new ArrayList<String> ();
				
		    	if (enable)
		        {
		    		enableList.add (deviceId);
		        } else {
		        	disableList.add (deviceId);
		        }
		    	
		    	Bundle devRequest = new Bundle ();
		    	devRequest.putStringArrayList("devices_enabled", enableList);
		    	devRequest.putStringArrayList("devices_disabled", disableList);
		    	devreg.executeToJson (getApplicationContext(), devRequest);	
			}    		
    	}).start ();
	}
	
	/**
	 * a drop device request should occur here.
	 * @param extras contains the device details; without a device the request carries no device id
	 */
	protected void a(Bundle extras) {
		final Parcelable p = extras == null ? null : extras.getParcelable("backplane_device");
						
		new Thread (new Runnable () {

			@Override
			public void run ()
			{
				// Runs on a new thread, and the response is not read.
				String deviceId = p != null ? ((IBackplaneDevice) p).id () : null;

				DeregisterDeviceRequest deregister = new DeregisterDeviceRequest (CommonUtil.getApplicationContext(), authority, deviceId);
				deregister.executeToJson (getApplicationContext(), new Bundle ());
			}    		
    	}).start ();
		
	}
}
