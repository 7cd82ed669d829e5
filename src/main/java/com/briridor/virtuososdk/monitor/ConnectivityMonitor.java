package com.briridor.virtuososdk.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>This class handles the broadcast notification of changes to connectivity.</p>
 * <p>Usage:
 * <pre>
 * final ConnectivityMonitor monitor = ConnectivityMonitor.getInstance();
 * monitor.addObserver(new IOnConnectivityChangeObserver() {
 * &#064;Override
 * public void onConnectivityChange(NetworkInfo networkInfo, boolean noConnectivity) {
 * //do something here
 * }
 * });
 * ...
 * //remember to unregister
 * monitor.removeObserver(observer);
 * </pre>
 * </p>
 */
public final class ConnectivityMonitor extends BroadcastReceiver {

    /**
     * Guarded by the instance lock. The constructor replaces null with an empty list before any
     * use.
     */
    private List<IOnConnectivityChangeObserver> observers =
            null;


    /**
     * Notifies observers that the NetworkInfo for the system has changed.
     *
     * @param ni             the network info
     * @param noConnectivity does the NetworkInfo state indicate no connectivity, that is equivalent to NetworkInfo.State.DISCONNECTED
     */
    private void notifyObservers(NetworkInfo ni, boolean noConnectivity) {

        // Callbacks run on the broadcast thread while this lock is held. A callback must not add
        // or remove observers: the lock is reentrant, so the list would change mid-iteration and
        // throw ConcurrentModificationException.
        synchronized (this) {
            for (IOnConnectivityChangeObserver observer : observers) {
                if (null != observer) {
                    observer.onConnectivityChange(ni, noConnectivity);
                }
            }
        }
    }


    /**
     * The soft reference lets the singleton be collected under memory pressure once nothing else
     * holds it. getInstance then builds a fresh instance with no observers.
     */
    private static SoftReference<ConnectivityMonitor> instanceRef;


    /**
     * Thread safe access to the monitor
     *
     * @return the shared monitor instance singleton
     */
    public static synchronized ConnectivityMonitor getInstance() {
        ConnectivityMonitor myInstance = null;
        if (null != instanceRef) {
            myInstance = instanceRef.get();
        }

        if (null == myInstance) {
            myInstance = new ConnectivityMonitor();
            instanceRef = new SoftReference<>(myInstance);
        }

        return myInstance;
    }


    /**
     * Thread safe add of an observer for connectivity (device network) changes
     *
     * @param observer the observer to register for receiving connectivity event changes
     */
    public synchronized final void addObserver(IOnConnectivityChangeObserver observer) {
        // Checked before adding, so the receiver is registered only when the list goes from empty
        // to non-empty.
        if (observers.isEmpty()) {
            CommonUtil.getApplicationContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        if ((null != observer) && (!observers.contains(observer))) {
            observers.add(observer);
        }
    }


    /**
     * Use to cleanup any associated resources.
     *
     * @throws Throwable {@inheritDoc}
     */
    @Override
    protected final void finalize() throws Throwable {

        observers.clear();

        super.finalize();
    }


    /**
     * BroadcastReceiver implementation to listen for connectivity changes to the system network
     *
     * @param context {@inheritDoc}
     * @param intent  {@inheritDoc}
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Defaults to false when the extra is absent.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            NetworkInfo ni = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            CnCLogger.Log.d("Monitor Connectivity " + ni.getState().name() + " type: "
                    + ni.getType() + " connected: " + ni.isConnected() + " available: " + ni.isAvailable());
            notifyObservers(ni, noConnectivity);
        }
    }


    /**
     * Allows release of registered listeners.
     * Unregisters for connectivity change events.
     */
    public synchronized final void release() {
        // Failures here are logged and swallowed. Because the list is cleared, the next
        // addObserver registers the receiver again.
        try {
            CommonUtil.Broadcasts.unregisterLocalReceiver(this);
            CommonUtil.Broadcasts.unregisterReceiver(this);
            observers.clear();
        } catch (Exception ignored) {
            CnCLogger.Log.w("Issue in releasing Connectivity monitor");
        }
    }


    /**
     * Thread safe removal of registered observers for connectivity (device network) changes
     *
     * @param observer the observer to removeObserver from receiving connectivity event changes
     */
    public synchronized final void removeObserver(IOnConnectivityChangeObserver observer) {

        final boolean removed = observers.remove(observer);
        // Unregisters when the last observer leaves, mirroring the registration in addObserver.
        if (removed && observers.isEmpty()) {
            CommonUtil.getApplicationContext().unregisterReceiver(this);
        }
    }

    private ConnectivityMonitor() {
        super();
        observers =
                new ArrayList<>();
    }

    /**
     * Observer interface for classes requiring updates on connectivity changes.
     */
    public interface IOnConnectivityChangeObserver {

        /**
         * Called when the connectivity of the device changes.
         *
         * @param ni             the network info
         * @param noConnectivity does the NetworkInfo state indicate no connectivity, that is equivalent to NetworkInfo.State.DISCONNECTED
         */
        void onConnectivityChange(NetworkInfo ni, boolean noConnectivity);
    }

}
