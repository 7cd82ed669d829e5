package com.briridor.virtuososdk.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches whether the local network can be used again after a request failed on it. After a
 * reset (the WIFI_RESET broadcast) it tells its observers once, with isOkay(true), as soon as a
 * network is connected.
 */
public final class LocalWifiMonitor extends BroadcastReceiver {

    private static LocalWifiMonitor instance;

    private final List<IWifiCheckObserver> observers = new ArrayList<>();
    private boolean registered;
    /** True while a reset waits for a usable network. */
    private boolean waiting;

    private LocalWifiMonitor() {
        super();
    }

    public static synchronized LocalWifiMonitor instance() {
        if (instance == null) {
            instance = new LocalWifiMonitor();
        }
        return instance;
    }

    /** Starts waiting for a usable network again. */
    public static void reset() {
        LocalWifiMonitor monitor = instance();
        synchronized (monitor) {
            monitor.waiting = true;
        }
    }

    public synchronized void addObserver(IWifiCheckObserver observer) {
        if (!registered) {
            IntentFilter local = new IntentFilter(CommonUtil.Broadcasts.ACTION_RESET_WIFI);
            local.addAction(CommonUtil.Broadcasts.ACTION_WIFI_MONITOR_ALARM);
            CommonUtil.Broadcasts.registerLocalReceiver(this, local);
            CommonUtil.Broadcasts.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(IWifiCheckObserver observer) {
        observers.remove(observer);
    }

    /** Stops listening and forgets the observers. */
    public synchronized void release() {
        observers.clear();
        waiting = false;
        if (registered) {
            registered = false;
            try {
                CommonUtil.Broadcasts.unregisterLocalReceiver(this);
                CommonUtil.Broadcasts.unregisterReceiver(this);
            } catch (Exception e) {
                CnCLogger.Log.w("Issue in releasing wifi monitor");
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        List<IWifiCheckObserver> copy;
        synchronized (this) {
            if (CommonUtil.Broadcasts.ACTION_RESET_WIFI.equals(intent.getAction())) {
                waiting = true;
            }
            if (!waiting || !networkConnected(context)) return;
            waiting = false;
            copy = new ArrayList<>(observers);
        }
        for (IWifiCheckObserver observer : copy) {
            observer.isOkay(true);
        }
    }

    private static boolean networkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Observer told when the network can be used again.
     */
    public interface IWifiCheckObserver {
        void isOkay(boolean okay);
    }
}
