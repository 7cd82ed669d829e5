/*
 * Receives media actions from the Cast notification. Play/pause toggles go to the app's
 * IChromeCastController singleton instead of the framework's default handling, and all other
 * actions are left to MediaIntentReceiver.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.ralrevex.orionandroid.chromecastcore.IChromeCastController;

public class CastActionsIntentReceiver extends MediaIntentReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onReceiveActionMediaButton(final Session session, final Intent intent) {
        super.onReceiveActionMediaButton(session, intent);
    }

    @Override
    public void onReceiveActionTogglePlayback(final Session session) {
        // super is not called, so the framework's own toggle does not run as well.
        IChromeCastController.Impl.get().toggle();
    }
}
