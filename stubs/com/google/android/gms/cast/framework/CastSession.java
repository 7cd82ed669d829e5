/*
 * Stand-in for Google Cast's CastSession (com.google.android.gms.cast.framework), which no
 * registry serves: a session with one receiver device, holding its media client, its volume and
 * the callbacks of its custom message channels. With no device behind it, messages that are
 * sent reach no receiver.
 */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CastSession extends Session {

    private final CastDevice castDevice;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private final List<Cast.Listener> castListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Cast.MessageReceivedCallback> messageCallbacks = new ConcurrentHashMap<>();
    private double volume = 1.0;

    CastSession(CastDevice castDevice, String sessionId) {
        super(sessionId);
        this.castDevice = castDevice;
    }

    public CastDevice getCastDevice() {
        return castDevice;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    public void addCastListener(Cast.Listener listener) {
        castListeners.add(listener);
    }

    public void removeCastListener(Cast.Listener listener) {
        castListeners.remove(listener);
    }

    public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) throws IOException {
        if (!isConnected() && !isConnecting()) {
            throw new IOException("The session is not connected");
        }
        messageCallbacks.put(namespace, callback);
    }

    /**
     * A connected session drops the message and returns nothing, whereas the framework's
     * sendMessage returns a PendingResult for the send.
     */
    public void sendMessage(String namespace, String message) {
        if (!isConnected()) {
            throw new IllegalStateException("The session is not connected");
        }
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) throws IOException {
        if (!isConnected()) {
            throw new IOException("The session is not connected");
        }
        if (volume < 0 || volume > 1) {
            throw new IllegalArgumentException("Volume out of range: " + volume);
        }
        // Listeners hear onVolumeChanged at once, on the calling thread; in the framework it
        // follows the receiver's status report.
        if (this.volume != volume) {
            this.volume = volume;
            for (Cast.Listener listener : castListeners) {
                listener.onVolumeChanged();
            }
        }
    }
}
