package com.briridor.virtuososdk.internal.interfaces;

/**
 * An event of the engine or of the client, kept in the event store until it is logged to the backplane.
 */
public interface IVirtuosoEvent {

    /** The event's row id in the event store, as text, or null before it is stored. */
    String eventid();

    /** The event's name, such as "play_start" or "download_error". */
    String name();

    /** The asset id the event is about, or null. */
    String assetId();
}
