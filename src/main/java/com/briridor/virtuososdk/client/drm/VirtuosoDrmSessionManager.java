package com.briridor.virtuososdk.client.drm;

import android.media.MediaDrm;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Keeps the state of DRM sessions in step with the events of their MediaDrm, which each session's
 * {@link MediaDrmHandler} hands over on the session's looper.
 */
public class VirtuosoDrmSessionManager {

    /** A session whose keys are required again or have expired drops back to opened without keys (3). */
    void onSessionEvent(VirtuosoDrmSession session, int event) {
        if (event == MediaDrm.EVENT_KEY_REQUIRED || event == MediaDrm.EVENT_KEY_EXPIRED) {
            if (session.getState() == 4)
                session.setState(3);
        }
    }

    /** Delivers a session's DRM events, sent as the message's what, to its manager. */
    static final class MediaDrmHandler extends Handler {

        private final VirtuosoDrmSessionManager manager;
        private final VirtuosoDrmSession session;

        MediaDrmHandler(Looper looper, VirtuosoDrmSessionManager manager, VirtuosoDrmSession session) {
            super(looper);
            this.manager = manager;
            this.session = session;
        }

        @Override
        public void handleMessage(Message msg) {
            manager.onSessionEvent(session, msg.what);
        }
    }
}
