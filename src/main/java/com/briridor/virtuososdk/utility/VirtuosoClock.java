package com.briridor.virtuososdk.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's clock: the backplane server's time, carried forward with the device's elapsed time so
 * that changing the device clock does not move it. It is trusted once a server time was taken and
 * the time has not gone back behind the latest time it gave.
 */
public final class VirtuosoClock {

    private static final Map<String, VirtuosoClock> instances = new HashMap<>();

    private final SharedPreferences prefs;
    /** Server time in ms at the anchor, and the elapsed realtime and wall time of that anchor. */
    private long serverAtAnchor;
    private long elapsedAtAnchor;
    private long wallAtAnchor;
    /** The latest time this clock gave, in ms; time never goes back behind it. */
    private long latest;
    private boolean anchored;
    private volatile boolean reloadNeeded = true;
    private volatile boolean connected;

    private VirtuosoClock(Context context, String authority) {
        prefs = context.getSharedPreferences("virtuoso_clock_" + authority, Context.MODE_PRIVATE);
    }

    public static synchronized VirtuosoClock getInstance(Context context, String authority) {
        VirtuosoClock clock = instances.get(authority);
        if (clock == null) {
            clock = new VirtuosoClock(context.getApplicationContext() != null ? context.getApplicationContext() : context, authority);
            instances.put(authority, clock);
        }
        return clock;
    }

    /** Reads the stored server time again after a change of the device clock or on first use. */
    public synchronized VirtuosoClock reloadIfNeeded() {
        if (reloadNeeded) {
            anchored = prefs.contains("server");
            serverAtAnchor = prefs.getLong("server", 0);
            elapsedAtAnchor = prefs.getLong("elapsed", 0);
            wallAtAnchor = prefs.getLong("wall", 0);
            latest = prefs.getLong("latest", 0);
            reloadNeeded = false;
        }
        return this;
    }

    /**
     * Takes the server's time from a request: sent and received at the given wall times and
     * elapsed times, answered with serverTime (ms). The server time is taken to be that of the
     * middle of the round trip.
     */
    public synchronized void server(long requestWall, long responseWall, long requestElapsed, long responseElapsed, long serverTime) {
        long halfTrip = Math.max(0, responseElapsed - requestElapsed) / 2;
        serverAtAnchor = serverTime + halfTrip;
        elapsedAtAnchor = responseElapsed;
        wallAtAnchor = responseWall;
        anchored = true;
        latest = Math.max(latest, serverAtAnchor);
        prefs.edit().putLong("server", serverAtAnchor).putLong("elapsed", elapsedAtAnchor)
                .putLong("wall", wallAtAnchor).putLong("latest", latest).apply();
        reloadNeeded = false;
    }

    /** The device's clock or time zone changed. */
    public void timeChanged() {
        reloadNeeded = true;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** The current time in ms. */
    private synchronized long now() {
        long elapsed = SystemClock.elapsedRealtime();
        long time;
        if (!anchored) {
            time = System.currentTimeMillis();
        } else if (elapsed >= elapsedAtAnchor) {
            time = serverAtAnchor + (elapsed - elapsedAtAnchor);
        } else {
            // the device restarted since the anchor: carry the server's offset on the wall clock
            time = System.currentTimeMillis() + (serverAtAnchor - wallAtAnchor);
        }
        if (time > latest) {
            latest = time;
            prefs.edit().putLong("latest", latest).apply();
        }
        return time;
    }

    public long timeInSeconds() {
        return now() / 1000L;
    }

    /** True once a server time was taken and the time has not gone back since. */
    public synchronized boolean trusted() {
        long before = latest;
        return anchored && now() >= before;
    }
}
