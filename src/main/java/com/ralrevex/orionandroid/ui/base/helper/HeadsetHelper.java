/*
 * Turns headset plug broadcasts and media button presses into calls on one listener. The
 * constructor builds a MediaSession whose callback passes key-down events to onKey. Registering
 * activates the session and the plug receiver, unregistering undoes both, and the registered flag
 * makes repeats harmless. onDestroy unregisters before it releases the session.
 */
package com.ralrevex.orionandroid.ui.base.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.session.MediaSession;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

/**
 * Tells the player about the headset: plugging it in or out, and its play, pause and play/pause
 * buttons. The plug receiver runs only between register and unregister; the button session lives
 * until onDestroy.
 */
public class HeadsetHelper {

    public interface IHeadsetEventListener {
        void onToggleEvent();

        void onPauseEvent();

        void onPlayEvent();

        void onPlugged();

        void onUnplugged();
    }

    private final Context context;
    private final IHeadsetEventListener listener;
    private final MediaSession mediaSession;
    /**
     * Guards the receiver calls; unregisterReceiver throws IllegalArgumentException for a receiver
     * that is not registered.
     */
    private boolean registered;

    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky broadcast delivered on registration is the current state, not a change.
            if (isInitialStickyBroadcast()) {
                return;
            }
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // The plug broadcast's state extra is 1 when plugged; a missing extra reads 0 and
                // counts as unplugged.
                if (intent.getIntExtra("state", 0) == 1) {
                    listener.onPlugged();
                } else {
                    listener.onUnplugged();
                }
            }
        }
    };

    public HeadsetHelper(@NonNull Context context, @NonNull IHeadsetEventListener listener) {
        this.context = context;
        this.listener = listener;
        mediaSession = new MediaSession(context, "HeadsetHelper");
        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(@NonNull Intent mediaButtonIntent) {
                KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // Only ACTION_DOWN reaches onKey, so one press gives one call; returning false
                // leaves other keys and releases to default handling.
                return event != null && event.getAction() == KeyEvent.ACTION_DOWN && onKey(event.getKeyCode());
            }
        });
    }

    /** Play, pause and play/pause keys reach the listener; any other key is left to the system. */
    boolean onKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                listener.onToggleEvent();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                listener.onPlayEvent();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            // Stop is handled as pause.
            case KeyEvent.KEYCODE_MEDIA_STOP:
                listener.onPauseEvent();
                return true;
            default:
                return false;
        }
    }

    public void registerHeadsetReceiver() {
        if (!registered) {
            context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            // The session is active only while registered, so buttons reach it only then.
            mediaSession.setActive(true);
            registered = true;
        }
    }

    public void unregisterHeadsetReceiver() {
        if (registered) {
            context.unregisterReceiver(headsetReceiver);
            mediaSession.setActive(false);
            registered = false;
        }
    }

    public void onDestroy() {
        unregisterHeadsetReceiver();
        // Released after unregistering, because the session is deactivated first.
        mediaSession.release();
    }
}
