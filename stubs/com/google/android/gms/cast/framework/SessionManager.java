/*
 * Stand-in for Google Cast's SessionManager (com.google.android.gms.cast.framework), which no
 * registry serves: holds the current cast session and tells its listeners as sessions start and
 * end. A session starts when the route of CastContext's stand-in receiver is selected, through
 * startSession (a member of this stand-in alone); as it ends, that route is unselected.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastStatusCodes;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionManager {

    private final List<SessionManagerListener<Session>> listeners = new CopyOnWriteArrayList<>();
    private final Context context;
    private CastSession currentSession;

    SessionManager(Context context) {
        this.context = context;
    }

    public void addSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public void startSession(CastDevice castDevice) {
        endCurrentSession(true);
        final CastSession session = new CastSession(castDevice, UUID.randomUUID().toString());
        currentSession = session;
        session.setState(true, false);
        for (SessionManagerListener<Session> listener : listeners) {
            listener.onSessionStarting(session);
        }
        session.setState(false, true);
        for (SessionManagerListener<Session> listener : listeners) {
            listener.onSessionStarted(session, session.getSessionId());
        }
    }

    public void endCurrentSession(boolean stopCasting) {
        final CastSession session = currentSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<Session> listener : listeners) {
            listener.onSessionEnding(session);
        }
        session.setState(false, false);
        currentSession = null;
        for (SessionManagerListener<Session> listener : listeners) {
            listener.onSessionEnded(session, CastStatusCodes.SUCCESS);
        }
        final MediaRouter router = MediaRouter.getInstance(context);
        if (router.getSelectedRoute().getProviderInstance() instanceof CastContext.ReceiverProvider) {
            router.unselect(stopCasting ? MediaRouter.UNSELECT_REASON_STOPPED : MediaRouter.UNSELECT_REASON_DISCONNECTED);
        }
    }
}
