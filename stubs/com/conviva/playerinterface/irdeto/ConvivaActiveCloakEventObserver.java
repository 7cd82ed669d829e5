/*
 * Stand-in for the Conviva player interface for the ActiveCloak media player
 * (com.conviva.playerinterface.irdeto), which no registry serves: wraps the player's event
 * listener so that Conviva sees the player's events first. It holds the listener it wraps; as the
 * stand-ins can't see the player's listener type (com.obteria.media), it holds it as an Object.
 */
package com.conviva.playerinterface.irdeto;

public class ConvivaActiveCloakEventObserver {

    final Object listener;

    public ConvivaActiveCloakEventObserver(Object listener) {
        this.listener = listener;
    }
}
