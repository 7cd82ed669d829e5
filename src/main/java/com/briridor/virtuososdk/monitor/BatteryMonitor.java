/*
 * Keeps one receiver per process for battery and power broadcasts. It registers with the
 * application context on the first level read, charging read or observer add, and the sticky
 * battery broadcast returned then fills the state at once. Later broadcasts update the state under
 * the instance lock, and observers are then called outside the lock from a copy of the list. After
 * release, the next read or add registers again.
 */
package com.briridor.virtuososdk.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the battery: its charge level in percent and whether power is connected, and tells its
 * observers of each change.
 */
public final class BatteryMonitor extends BroadcastReceiver {

    private static BatteryMonitor instance;

    private final List<IBatteryObserver> observers = new ArrayList<>();
    /**
     * Percent, or -1 also when a reading lacks a level or has no positive scale.
     */
    private int level = -1;
    private boolean charging;
    private boolean registered;

    private BatteryMonitor() {
        super();
    }

    public static synchronized BatteryMonitor getInstance() {
        if (instance == null) {
            instance = new BatteryMonitor();
        }
        return instance;
    }

    /** The charge level in percent, or -1 before the first reading. */
    public synchronized int getLevel() {
        register();
        return level;
    }

    public synchronized boolean isCharging() {
        register();
        return charging;
    }

    public synchronized void addObserver(IBatteryObserver observer) {
        register();
        // Null and duplicate observers are ignored, so each observer is called once per change.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(IBatteryObserver observer) {
        observers.remove(observer);
    }

    /** Stops listening and forgets the observers. */
    public synchronized void release() {
        observers.clear();
        if (registered) {
            // Cleared before unregistering, so even when unregistering throws, the next read or
            // add goes through register again.
            registered = false;
            try {
                CommonUtil.getApplicationContext().unregisterReceiver(this);
            } catch (Exception e) {
                CnCLogger.Log.w("Issue in releasing battery monitor");
            }
        }
    }

    private void register() {
        // Every caller holds the instance lock, so two threads can't both pass this check and
        // register twice.
        if (registered) return;
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // the battery broadcast is sticky: its current state comes back at once
        Intent sticky = CommonUtil.getApplicationContext().registerReceiver(this, filter);
        registered = true;
        if (sticky != null) {
            readBattery(sticky);
        }
    }

    /**
     * Sets charging from the plugged extra and returns only whether the level changed. For
     * example, level 45 on scale 50 gives 45 * 100 / 50 = 90. A change of charging alone returns
     * false.
     */
    private boolean readBattery(Intent intent) {
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int newLevel = raw < 0 || scale <= 0 ? -1 : raw * 100 / scale;
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        charging = plugged != 0;
        boolean changed = newLevel != level;
        level = newLevel;
        return changed;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        List<IBatteryObserver> copy;
        synchronized (this) {
            // The copy lets observers add or remove themselves from their callbacks, which run
            // after the lock is left.
            copy = new ArrayList<>(observers);
            if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                charging = true;
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                charging = false;
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // A battery broadcast whose level did not change notifies no one, even if charging
                // changed with it.
                if (!readBattery(intent)) return;
            } else {
                return;
            }
        }
        for (IBatteryObserver observer : copy) {
            if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                observer.onPowerConnected();
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                observer.onPowerDisconnected();
            } else {
                observer.onBatteryLevelChanged(level);
            }
        }
    }

    /**
     * Observer of the battery's changes.
     */
    public interface IBatteryObserver {
        void onPowerConnected();

        void onPowerDisconnected();

        void onBatteryLevelChanged(int level);
    }
}
