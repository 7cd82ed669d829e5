package com.briridor.virtuososdk.database.impl.provider;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Provides a singleton access to the {@link Registry}.
 * @hide
 */
public class RegistryInstance
{
    /** The instance static reference. */
    private static SoftReference<RegistryInstance> instance;
    
    /** The instance lock static reference. */
    private static final Integer instanceLock = 0;

	/** Observer that reloads the registry when the database content has changed. */
    static final class RegistryContentObserver extends ContentObserver
    {
    	
    	/**
    	 * @param registry the {@link RegistryInstance} to observe.
    	 * @param resolver the {@link ContentResolver} to register with.
    	 * @param authority the string identifying the host application.
    	 */
    	RegistryContentObserver(RegistryInstance registry, ContentResolver resolver, String authority)
    	{
    		// With no handler, onChange runs on whichever thread delivers the notification.
    		super(null);
    		this.resolver = resolver;
    		this.registry = registry;
    		// The true flag means a change to any URI under the registry URI also triggers a
    		// reload.
    		this.resolver.registerContentObserver(Registry.RegistryColumns.CONTENT_URI(authority), true, this);
    	}

    	/** Convenience shortcut to unregister this observer */
    	public final void unregister()
    	{
    		try
    		{
    			resolver.unregisterContentObserver(this);
    		}
    		catch (Exception e)
    		{
    			CnCLogger.Log.e("Observer release failed",e);
    		}
    	}
    	
    	
    	/** 
    	 * Reload the registry on change. 
    	 * @see android.database.ContentObserver#onChange(boolean) 
    	 */
       @Override
        public final void onChange(boolean selfChange) 
        {
        	// Dropped if a load is already running, since loadRegistry starts at most one query at
        	// a time.
        	registry.loadRegistry();
		}
        
        private ContentResolver resolver;
        private RegistryInstance registry;
    }
    
    /** This handler performs async calls on each table */
    final class RegistryQueryHandler extends AsyncQueryHandler
    {
		RegistryQueryHandler(ContentResolver cr)
		{
			super(cr);
		}

		@Override
		protected final void onQueryComplete(int token, Object cookie, Cursor cursor) 
		{
			// A null or empty result replaces the cache with an empty map, which get() treats the
			// same as no cache.
			if (cursor != null && cursor.getCount() > 0)
			{
				boolean hasRow = cursor.moveToFirst();
				HashMap<String,String> newCache = new HashMap<>();
				while (hasRow)
				{
					// The first column is the key and the second the value; if a name repeats, the
					// later row wins.
					newCache.put(cursor.getString(0), cursor.getString(1));
					hasRow = cursor.moveToNext();
				}

				// The whole map is swapped in one assignment, so readers see either the old
				// contents or the new ones.
				cache = newCache;
			}
			else
			{
				CnCLogger.Log.d("Registry instance query empty");
				cache = new HashMap<>();
			}
			if (cursor != null)
			{
				cursor.close();
			}

			// Register an observer for external changes to the registry
			try
			{
				lock.lock();
				// Each completed query registers a fresh observer and drops the previous one, so
				// only one stays registered.
				RegistryContentObserver contentObserver = new RegistryContentObserver(RegistryInstance.this, contentResolver, authority);
				if(RegistryInstance.this.contentObserver!=null){
					RegistryInstance.this.contentObserver.unregister();
					RegistryInstance.this.contentObserver = null;
				}
				RegistryInstance.this.contentObserver = contentObserver;
				// Clears the flag and wakes threads waiting in get().
				queryInProgress = false;
				condition.signalAll();

				// Load observers are notified only after the first completed query, on the main
				// thread, and the list is then emptied.
				if(!loaded)
				{
					loaded = true;
					mainHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								// Waits up to 500 ms so addObserver cannot change the list while
								// it is iterated.
								lock.tryLock(500, TimeUnit.MILLISECONDS);
							}
							catch (Exception e)
							{
								CnCLogger.Log.w("Exception while locking to notify observers");
							}
							for(RegistryLoadedObserver observer:observers)
							{
								try
								{
									observer.registryLoaded();
								}
								catch (Exception e)
								{
									CnCLogger.Log.w("Exception in registryLoaded", e);
								}
							}

							observers.clear();

							try
							{
								lock.unlock();
							}
							catch (Exception e)
							{
								CnCLogger.Log.w("Exception while unlocking to notify observers");
							}
						}
					});
				}
			}
			catch (Exception e)
			{
				CnCLogger.Log.e("Lock Failed in onQueryComplete",e);
			}
			finally
			{
				try
				{
					lock.unlock();

				}
				catch (Exception e)
				{
					CnCLogger.Log.e("Lock release Failed in onQueryComplete",e);
				}
			}
		}
		@Override protected final void onInsertComplete(int token, Object cookie, Uri uri) {}
		@Override protected final void onUpdateComplete(int token, Object cookie, int result) {}
		@Override protected final void onDeleteComplete(int token, Object cookie, int result) {}
    }
    
    /**
     * Every query uses this token, which is also what finalize() cancels.
     */
    private static int queryToken = 0;
    
    /**
     * Provides the singleton access to the device data {@link Registry}.
     * @param resolver the {@link android.content.ContentResolver} to register with.
     * @param authority the {@link String} identifier for the content provider authority.
     * @return the {@link RegistryInstance} used for updating the registry
     * properties.
     */
    public static RegistryInstance getInstance(ContentResolver resolver, String authority)
    {
        // The SoftReference lets the instance be reclaimed under memory pressure; a new one is
        // then built from the arguments given. When an instance exists, the arguments are ignored.
        RegistryInstance returnValue = null;
        if(instance != null)
        	returnValue = instance.get();
        if(returnValue == null)
        {
            synchronized(instanceLock)
            {
            	if(instance != null)
                	returnValue = instance.get();
            	if(returnValue == null)
                {
                    returnValue = new RegistryInstance(resolver, authority);
                    instance = new SoftReference<>(returnValue);
                }
            }
        }
        return returnValue;
    }

	/** The registry base destination path. */
	private static final AtomicReference<String> baseDestinationPath = new AtomicReference<String>("");
	
	/** 
	 * Sets, if needed, and returns the base destination path.
	 * */
	public String GetRegistryBaseDestinationPath(Context ctx)
	{
		// Check if dir value was set previously and if we have a valid media root. If not attempt to set them.
		String mediaRoot = CommonUtil.Directory.getMediaRoot(ctx);

		// Fast path: the media root exists and already matches the cached path.
		if(!TextUtils.isEmpty(mediaRoot) && mediaRoot.equals(baseDestinationPath.get())){
			return mediaRoot;
		}
		if(TextUtils.isEmpty(mediaRoot)){
			// no media root yet, so create the Root and Media directories.

			if(!CommonUtil.Directory.createRoot(ctx)){
				CnCLogger.Log.w("Failed to create root. may already exist. ");
			}
			if(!CommonUtil.Directory.createMediaRoot(ctx)){
				CnCLogger.Log.w("Failed to create media. may already exist. ");
			}
			mediaRoot = CommonUtil.Directory.getMediaRoot(ctx);

			if(TextUtils.isEmpty(mediaRoot)){
				CnCLogger.Log.e("Failed to create media root. will not be able to download.");
			}
			else{
				// Only the thread that moves the path from empty to mediaRoot writes it to the
				// registry.
				if (baseDestinationPath.compareAndSet("", mediaRoot))
				{

					CnCLogger.Log.d("BaseDest value set to : %s ", mediaRoot);
					CnCLogger.Log.d("Updating Registry BaseDest value to : %s ", mediaRoot);

					set("root_destination_path", mediaRoot);
				}
				else
				{
					String existingValue = baseDestinationPath.get();
					CnCLogger.Log.d("BaseDestination Path already set as %s which matches %s just retreived : %s", existingValue, mediaRoot, existingValue.equals(mediaRoot));
				}
			}
		}
		else{
			// update the registry value if it differs from the media root.
			String registyPath = get("root_destination_path");

			// The registry entry is rewritten when it is empty or differs.
			if(!TextUtils.isEmpty(registyPath)){
				if(mediaRoot.equals(registyPath)){
					CnCLogger.Log.d("Registry already has value : %s ", mediaRoot);
				}
				else{
					CnCLogger.Log.d("Registry already has value : %s but differs from %s. Will update", registyPath, mediaRoot);
					set("root_destination_path", mediaRoot);
				}
			}
			else{
				set("root_destination_path", mediaRoot);
			}

			baseDestinationPath.set(mediaRoot);
		}

		
		/* if the base destination path is still unset, set it to the media root
		 * and update the registry
		 */

		if (TextUtils.isEmpty(baseDestinationPath.get()) && !TextUtils.isEmpty(mediaRoot))
		{
			if (baseDestinationPath.compareAndSet("", mediaRoot))
			{
				CnCLogger.Log.d("Setting BaseDest value to : %s ", mediaRoot);
				CnCLogger.Log.d("Updating Registry BaseDest value to : %s ", mediaRoot);
				set("root_destination_path", mediaRoot);
			}
		}

		return baseDestinationPath.get();
	}

	public interface RegistryLoadedObserver
	{
		/** called when Registry data is loaded and cached */
		void registryLoaded();
	}

	// we cache values from registry on create and whenever
	// modifications occur, and also when external content observer
	// notifies us
	private HashMap<String, String> cache = null;
	private boolean queryInProgress = false;
	private RegistryQueryHandler queryHandler;
	private final CountDownLatch queryHandlerReady = new CountDownLatch(1);
	private Handler mainHandler;
	List<RegistryLoadedObserver> observers;
	private boolean loaded = false;
	final Lock lock;
	private final Condition condition;

	protected ContentResolver contentResolver;
	private RegistryContentObserver contentObserver = null;
	private HandlerThread handlerThread;
	private String authority;

	private RegistryInstance(ContentResolver resolver, String authority) {
		contentResolver = resolver;
		this.authority = authority;
		lock = new ReentrantLock();
		condition = lock.newCondition();
		observers = new ArrayList<>();
		mainHandler = new Handler(Looper.getMainLooper());

		// Lets the constructor wait until the background thread has created queryHandler and
		// started the first load.
		final Semaphore semaphore = new Semaphore(0);

		handlerThread = new HandlerThread("RegistryOpThread",
				Process.THREAD_PRIORITY_DEFAULT);
		handlerThread.start();
		// queryHandler is built on RegistryOpThread, so its callbacks, including onQueryComplete,
		// run on that thread's looper rather than the caller's.
		new Handler(handlerThread.getLooper()).post(new Runnable() {
			@Override
			public void run() {
				queryHandler = new RegistryQueryHandler(contentResolver);
				queryHandlerReady.countDown();
				loadRegistry();
				try {
					semaphore.release();
				} catch (Exception e) {
				}
			}
		});

		// The main thread waits at most 100 ms so construction never stalls the UI; other threads
		// block until the first query has started.
		if (Looper.myLooper() != null
                && Looper.myLooper() == Looper.getMainLooper()) {
			// if on main thread wait for a brief period
			try {
				semaphore.tryAcquire(100, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
			}
		} else {
			try {
				semaphore.acquire();
			} catch (InterruptedException e) {
				CnCLogger.Log.w("Wait on registryInstance create on background thread failed");
			}
		}

	}

	/**
	 * Cancels any pending query, unregisters the observer and stops the worker thread.
	 */
	@Override
	protected void finalize() throws Throwable {
		// Cancel any outstanding operations
		synchronized (lock) {
			if (queryInProgress) {
				queryHandler.cancelOperation(queryToken);
			}
			if(contentObserver!=null)
			{
				// unregister for content provider notifications
				contentObserver.unregister();
				contentObserver = null;
			}
		}
		handlerThread.quit();
		super.finalize();

	}

	public String authority()
	{
		return authority;
	}

	/**
	 * Checks loaded again under the lock. If loading has already finished, the callback runs right
	 * away on the caller's thread instead of being queued.
	 */
	public void addObserver(RegistryLoadedObserver observer) {
		boolean queued = false;
		if (!loaded)
		{
			try
			{
				try
				{
					lock.tryLock(500, TimeUnit.MILLISECONDS);
				}
				catch (Exception e)
				{
					CnCLogger.Log.w("Exception while locking to add observer");
				}

				if (!loaded)
				{
					observers.add(observer);
					queued = true;
				}
			}
			finally
			{
				try
				{
					lock.unlock();
				} catch (Exception e)
				{
					CnCLogger.Log.w("Exception while unlocking for add observer");
				}
			}
		}

		if ( !queued && loaded )
		{
			observer.registryLoaded();
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * At most one query is outstanding; calls made while one is running are ignored.
	 */
	protected void loadRegistry() {
		try {
			lock.lock();
			if (queryInProgress == false) {
				queryHandler.startQuery(queryToken, null,
						Registry.RegistryColumns.CONTENT_URI(authority),
						Registry.RegistryColumns.DEFAULT_PROJECTION, null, null, null);
				queryInProgress = true;
			}
		} catch (Exception e) {
			CnCLogger.Log.w("Lock Failed in registry load", e);
		} finally {
			try {
				lock.unlock();
			} catch (Exception e) {
				CnCLogger.Log.w("Lock release Failed in registry load", e);
			}
		}
	}

	/**
	 * A null name is ignored. The cache changes at once, and the row is deleted asynchronously.
	 */
	public void remove(String name) {
		if (name == null)
			return;
		if (cache != null)
			cache.remove(name);
		awaitQueryHandler();
		queryHandler.startDelete(1, null,
				Registry.RegistryColumns.CONTENT_URI(authority), "name=?",
				new String[] { name });
	}

	public void removeAll() {
		if (cache != null)
			cache.clear();
		awaitQueryHandler();
		queryHandler.startDelete(1, null,
				Registry.RegistryColumns.CONTENT_URI(authority), null, null);
	}

	/** Waits until the worker thread has created queryHandler. */
	private void awaitQueryHandler() {
		try {
			queryHandlerReady.await();
		} catch (InterruptedException e) {
			CnCLogger.Log.w("Wait for registry query handler interrupted");
		}
	}

	/**
	 * The cache is updated before the asynchronous update reaches the provider, so get() sees the
	 * new value immediately.
	 */
	public void set(String name, String value) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);
		if (cache != null)
			cache.put(name, value);
		awaitQueryHandler();
		queryHandler.startUpdate(1, null,
				Registry.RegistryColumns.CONTENT_URI(authority), values, "name=?",
				new String[] { name });
	}

	/**
	 * A miss, or an empty cache, does not return right away. If a query is running, a non-main
	 * thread waits up to 500 ms for it. Otherwise a reload is started and this call returns the
	 * default or null.
	 */
	public String get(String name) {
		String value = null;

		if (cache != null && cache.size() > 0) {
			value = cache.get(name);
		}

		if (value == null) {
			if (queryInProgress) {
				// this might happen if get is called in a loop or called too
				// soon
				if (Looper.myLooper() != Looper.getMainLooper()) {
					try {
						lock.lock();
						condition.await(500, TimeUnit.MILLISECONDS);
					} catch (Exception e) {
						CnCLogger.Log.w("Lock failed in registry get", e);
					} finally {
						try {
							lock.unlock();
						} catch (Exception e) {
							CnCLogger.Log.w("Lock release failed in registry get", e);
						}
					}
					if ((cache != null && cache.size() > 0))
						value = cache.get(name);
				}
			} else {
				loadRegistry();
			}

			if (value == null) {
				// The only key with a default: "1" when no value is found.
				if (name.equals("downloader_init_state"))
					value = "1";
			}
		}

		return value;
	}

}
