/*
 * Stand-in for the Conviva player interface for the ActiveCloak media player
 * (com.conviva.playerinterface.irdeto), which no registry serves: wraps the player's event
 * listener so that Conviva sees the player's events first, then hands each on to it.
 */
package com.conviva.playerinterface.irdeto;

import com.obteria.media.ActiveCloakEventListener;
import com.obteria.media.ActiveCloakException;

public class ConvivaActiveCloakEventObserver implements ActiveCloakEventListener {

    final ActiveCloakEventListener listener;

    public ConvivaActiveCloakEventObserver(ActiveCloakEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(int event, ActiveCloakException error) {
        if (listener != null) {
            listener.onEvent(event, error);
        }
    }
}
