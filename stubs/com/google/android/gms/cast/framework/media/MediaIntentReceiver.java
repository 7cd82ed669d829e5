/*
 * Stand-in for Google Cast's MediaIntentReceiver (com.google.android.gms.cast.framework.media),
 * which no registry serves: handles the cast notification's actions and media buttons for the
 * current cast session.
 */
package com.google.android.gms.cast.framework.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;

public class MediaIntentReceiver extends BroadcastReceiver {

    public static final String ACTION_TOGGLE_PLAYBACK = "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK";
    public static final String ACTION_DISCONNECT = "com.google.android.gms.cast.framework.action.DISCONNECT";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action == null) {
            return;
        }
        final SessionManager sessionManager = CastContext.getSharedInstance(context).getSessionManager();
        final Session session = sessionManager.getCurrentCastSession();
        switch (action) {
            case ACTION_TOGGLE_PLAYBACK:
                onReceiveActionTogglePlayback(session);
                break;
            case ACTION_DISCONNECT:
                sessionManager.endCurrentSession(false);
                break;
            case Intent.ACTION_MEDIA_BUTTON:
                onReceiveActionMediaButton(session, intent);
                break;
            // Any other action is dropped here; the framework's receiver also handles skip, seek
            // and stop-casting actions and passes unknown ones to onReceiveOtherAction.
            default:
                break;
        }
    }

    protected void onReceiveActionTogglePlayback(Session session) {
        if (session instanceof CastSession && session.isConnected()) {
            ((CastSession) session).getRemoteMediaClient().togglePlayback();
        }
    }

    protected void onReceiveActionMediaButton(Session session, Intent intent) {
        final KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            onReceiveActionTogglePlayback(session);
        }
    }
}
