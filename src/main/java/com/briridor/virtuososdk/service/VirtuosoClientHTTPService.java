/*
 * Runs a local HTTP server, a MockWebServer driven by a shared ProxyDispatcher, on a background
 * thread started from onStart or onStartCommand. Bound clients get its URL through getServer,
 * which polls for up to five seconds while the thread starts. The bound port is saved in the
 * "VirtuosoProxy" preferences and tried again on the next start; if that port fails, the OS
 * assigns one, which is then saved and announced with a local broadcast. For one fixed authority,
 * a second server is also bound to an external IPv4 address. onDestroy closes whichever servers
 * exist.
 */
package com.briridor.virtuososdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;

import com.briridor.virtuososdk.interfaces.IClientHTTPService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

import okhttp3.mockwebserver.MockWebServer;

/**
 * @exclude
 */
public class VirtuosoClientHTTPService extends Service
{	
    /**
     * It is volatile because getServer reads it on a binder thread while the start thread writes
     * it.
     */
    private volatile MockWebServer localServer;
    
    private MockWebServer publicServer;
	
    /**
     * It stays 0 until a bind succeeds, and getServer treats 0 or less as not ready.
     */
    volatile int port = 0;
    
    private int publicPort = 0;
    
    volatile InetAddress localAddress = null;
    
    InetAddress publicAddress = null;
    
    /**
     * The null check and creation inside run hold this lock, so even if several start threads are
     * spawned, only one creates and binds the server.
     */
    private final Object startLock = new Object();
    
    private Context appContext;
    
    /**
     * These are static, so every instance of the service shares them, and a replacement
     * MockWebServer created after a failed bind is given the same dispatcher.
     */
    static final ProxyDispatcher localDispatcher = new ProxyDispatcher();
    static final ProxyDispatcher publicDispatcher = new ProxyDispatcher();
	    
    /**
     * Starts up the server on a separate thread.
     */
    final class ServerStartThread extends Thread
    {
    	
        @Override
		public final void run()
        {
            synchronized(startLock)
            {
            	 
            	if (localServer==null)
            	{
	                // The field is set before the server is bound, which is why getServer also
	                // waits on localAddress and port and not just on this field.
	                localServer = new MockWebServer();
	                appContext = getApplicationContext();
	                SharedPreferences preferences = appContext.getSharedPreferences("VirtuosoProxy", Context.MODE_PRIVATE);
	                // On the first run nothing is stored, so the value is 0 and the OS picks a
	                // free port.
	                int defaultPort = preferences.getInt("port", 0);
	                String authority = CommonUtil.getAuthority(appContext);
	                
	                localDispatcher.setContext(appContext);
	                localServer.setDispatcher(localDispatcher);
	                
	                Exception exception = null;
	    			try
	    			{
	    				localAddress = InetAddress.getLocalHost(); 
	    			}
	    			catch (UnknownHostException e)
	    			{
	    				try
	    				{
	    					localAddress = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
	    				}
	    				catch (UnknownHostException e2)
	    				{
	    					// With no address the server is never started, port stays 0, and
	    					// getServer returns null after its wait.
	    					localAddress = null;
	    				}
	    			}
	    			
	    			if (localAddress!=null)
	    			{
	    	            try {
		            		CnCLogger.Log.d("Trying to bind");
		            		try {
		            			localServer.start(localAddress, defaultPort);
		            		} catch (IOException e) {
		            		    CnCLogger.Log.d("Connection on port " + defaultPort + " failed, trying OS assigned");
		            			// The retry uses a new instance with the same dispatcher and port
		            			// 0, so the OS chooses a free port.
		            			localServer = new MockWebServer();
		            			localServer.setDispatcher(localDispatcher);
		            			localServer.start(localAddress, 0);
		            		}
		            		port = localServer.getPort();
		            		localDispatcher.setPort(port);
		            		localDispatcher.setAddress(localAddress);
		            		CnCLogger.Log.d("port " + port + " obtained on " + localAddress.getHostAddress());
		            		if (defaultPort != port)
		            		{
		            		    preferences.edit().putInt("port", port).apply();
		            		}
		            		if (defaultPort != 0 && defaultPort != port)
		            		{
		            		    // need to send a broadcast here to notify any clients of the port change.
		            		    CnCLogger.Log.d("Sending broadcast for changed port");
		            		    CommonUtil.Broadcasts.sendLocalBroadcast(authority + ".PROXY_PORT_UPDATE");
		            		}
		            		CnCLogger.Log.d("Ready, Waiting for requests...");
	    				} 
	    				catch (IOException e) 
	    	            {
	    	              // A failure on the port-0 retry also ends up here, which leaves port at
	    	              // 0.
	    	              exception = e;
	    	            }
	    			}
	    			if (exception!=null)
	    				CnCLogger.Log.e("Exception starting VirtuosoClientHttpService: " + exception.toString());
	    			
	        				
	    			// The public server is tried even when the local bind failed.
	    			if (authority.equals("com.briridor.virtuososdk.provider.reference"))
	    				startPublicServer();
	                
            	}
            }
        }

		private void startPublicServer()
		{
			Exception exception = null;
			try
			{
				Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
	            while (ifaces.hasMoreElements()) {
	                NetworkInterface iface = ifaces.nextElement();
	                // Only an interface that is up, not loopback and not virtual is used, and from
	                // it only the first IPv4 address is taken.
	                if (iface.isUp() && !iface.isLoopback() && !iface.isVirtual()) {
	                    Enumeration<InetAddress> addrs = iface.getInetAddresses();
	                    while (addrs.hasMoreElements()) {
	                        InetAddress addr = addrs.nextElement();
	                        if (addr instanceof Inet4Address) {
	                        	publicAddress = addr;
	                            break;
	                        }
	                    }
	                }
	                // The inner break leaves only the address loop, so this check is what stops
	                // the search at the first interface that yields an address.
	                if (publicAddress != null) break;
	            }
			
				if (publicAddress!=null)
				{						
					publicServer = new MockWebServer();
					publicDispatcher.setContext(appContext);
					publicServer.setDispatcher(publicDispatcher);
					
		            try {
	            		CnCLogger.Log.d("Trying to bind on public");
	            		try {
	            			// For example, with a local port of 41234, the public server first
	            			// tries 41236 and falls back to an OS-assigned port if that fails.
	            			publicServer.start(publicAddress, port + 2);
	            		} catch (IOException e) {
	            		    CnCLogger.Log.d("Connection on public port " + (port+2) + " failed, trying OS assigned");
	            		    publicServer = new MockWebServer();
	            		    publicServer.setDispatcher(publicDispatcher);
	            		    publicServer.start(publicAddress, 0);
	            		}
	            		publicPort = publicServer.getPort();
		        		publicDispatcher.setPort(publicPort);
		        		publicDispatcher.setAddress(publicAddress);
		        		CnCLogger.Log.d("port " + publicPort + " obtained on " + publicAddress.getHostAddress());
		        		CnCLogger.Log.d("Ready, Waiting for requests...");
	            		
					} 
					catch (IOException e) 
		            {
		              exception = e;
		            }
				}
			}
			catch (Exception e)
			{
				// Any failure, including one while enumerating interfaces, clears publicAddress so
				// no partial address remains.
				publicAddress = null;
				exception = e;
			}
			if (exception!=null)
				CnCLogger.Log.e("Exception starting VirtuosoClientHttpService public interface: " + exception.toString());
		}      
    }
    
    /**
     * Starts the server thread for the Virtuoso HTTP server.
     */
    private void startServerThread()
    {
        CnCLogger.Log.d("onStart(): Entering the onStart method");
        // This check happens outside startLock, so repeated start commands can spawn extra
        // threads, which then find the server already set and do nothing.
        if (localServer == null)
        {
            try
            {
                new ServerStartThread().start();
            }
            catch (IllegalThreadStateException e)
            {
                CnCLogger.Log.e("Exception starting http service start thread");
            }
        }
    }
    
    /**
     * 
     * @return The current port of the HTTP proxy server
     */
    public int getPort()
    {
    	return port;
    }
    
	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		CnCLogger.Log.v("Entering the onCreate method");
		// The global application context is set only when none has been set yet.
		if (CommonUtil.getApplicationContext() == null)
			CommonUtil.setApplicationContext(this.getApplicationContext());
	}
	
	@Override
	public void onDestroy()
	{
	    CnCLogger.Log.d("Entering the onDestroy method");
	    // Each server that was created is closed, and errors on close are ignored so that
	    // super.onDestroy still runs.
	    if(localServer!=null){
            try {
                localServer.close();
            } catch (IOException e) {
            }
        }
	    if(publicServer!=null){
            try {
                publicServer.close();
            } catch (IOException e) {
            }
        }
		super.onDestroy();
	}
	
	@Override
	public void onLowMemory()
	{
		CnCLogger.Log.w("Service: OnLowMemory()");
		super.onLowMemory();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onRebind(Intent intent)
	{
	    CnCLogger.Log.d("onRebind");
	    super.onRebind(intent);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId)
	{
	    startServerThread();
	}
	
	@Override
	public int onStartCommand (Intent intent, int flags, int startId)
	{
	    startServerThread();
	    // START_STICKY has the system recreate the service after it is killed, and the new
	    // onStartCommand starts the server thread again.
	    return START_STICKY;
	}
	
	private final IClientHTTPService.Stub binder = new IClientHTTPService.Stub() 
	{
        @Override
        public String getServer() throws RemoteException
        {
        	// Polls for at most 50 × 100 ms = 5 s. It waits while localServer or
        	// localAddress is null or port is 0 or less.
        	if(localServer==null || localAddress==null || port<=0){
	        	// Each pass sleeps 100 ms, and an interrupt is ignored so the loop keeps counting.
	        	for (int i = 0; (localServer==null || localAddress==null || port<=0)  && i < 50; i++)
	        	{
	        	    CnCLogger.Log.d("WAITING FOR SERVICE THREAD TO START");
	        	    try
	        	    {
	        	        Thread.sleep(100);
	        	    } catch (InterruptedException e) {}
	        	}
        	}
        	String result = null;
        	if(localAddress!=null && port>0)
        		result = "http://" + localAddress.getHostAddress() + ":" + port + "/";
        	return result;
        }
    };

	@Override
	public boolean onUnbind(Intent intent)
	{
		// Returning false means onRebind is not called when clients bind again later.
		return false;
	}
}
