package com.briridor.virtuososdk.internal.interfaces;

import android.content.Context;

/**
 * An event the engine builds and stores.
 */
public interface IEngVEvent extends IVirtuosoEvent {

    /** Sets the event's text data. */
    void setData(String data);

    /** Sets the event's numeric data. */
    void setData(long data);

    /** Sets the asset id the event is about to the given id. */
    IEngVEvent setAssetId(int id);

    /** Adds the event to the event store of the given authority. */
    void save(Context context, String authority);
}
