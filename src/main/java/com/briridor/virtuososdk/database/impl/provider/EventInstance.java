package com.briridor.virtuososdk.database.impl.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoEvent;
import com.briridor.virtuososdk.internal.interfaces.IVirtuosoEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The event store: the event table of the content provider of an authority.
 */
public final class EventInstance {

    private final ContentResolver resolver;
    private final Uri uri;

    public EventInstance(Context context, String authority) {
        resolver = context.getContentResolver();
        uri = Uri.parse("content://" + authority + "/event");
    }

    /** Stores the event; an event not made by the engine keeps only its name and asset id. */
    public void addEvent(IVirtuosoEvent event) {
        ContentValues values;
        if (event instanceof VirtuosoEvent) {
            values = ((VirtuosoEvent) event).toContentValues();
        } else {
            values = new ContentValues();
            values.put("timeStamp", System.currentTimeMillis() / 1000);
            values.put("eventName", event.name());
            values.put("assetId", event.assetId());
            values.put("custom", 1);
        }
        resolver.insert(uri, values);
    }

    /** All stored events, oldest first. */
    public List<IVirtuosoEvent> getEvents() {
        List<IVirtuosoEvent> events = new ArrayList<IVirtuosoEvent>();
        Cursor cursor = resolver.query(uri, null, null, null, "_id ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext())
                    events.add(new VirtuosoEvent(cursor));
            } finally {
                cursor.close();
            }
        }
        return events;
    }

    public void deleteAllEvents() {
        resolver.delete(uri, null, null);
    }

    /** Deletes the events whose id is at most the given one. */
    public void deleteEventsTo(int id) {
        resolver.delete(uri, "_id<=?", new String[]{Integer.toString(id)});
    }

    /** Deletes the events made at or before the given time (seconds since 1970). */
    public void deleteEventsToTimeStamp(long timeStamp) {
        resolver.delete(uri, "timeStamp<=?", new String[]{Long.toString(timeStamp)});
    }
}
