/*
 * Stand-in for Google Cast's Cast (com.google.android.gms.cast), which no registry serves: the
 * callback types that a cast session hands custom-channel messages and volume changes to.
 */
package com.google.android.gms.cast;

public final class Cast {

    private Cast() {
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public static class Listener {
        public void onVolumeChanged() {
        }
    }
}
