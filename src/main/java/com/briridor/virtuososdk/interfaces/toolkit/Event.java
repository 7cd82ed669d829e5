package com.briridor.virtuososdk.interfaces.toolkit;

import android.os.Parcelable;

import com.briridor.virtuososdk.internal.interfaces.IVirtuosoEvent;

/**
 * An engine event as it travels in a broadcast's extras (the "notification_event" parcel):
 * {@link VirtuosoEvent} is its form.
 */
public interface Event extends IVirtuosoEvent, Parcelable {
}
