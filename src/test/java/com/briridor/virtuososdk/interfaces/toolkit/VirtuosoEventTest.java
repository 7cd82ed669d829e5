/*
 * Round-trips an event through the event table's column layout: it builds the event with
 * InterfaceFactory, turns it into ContentValues, copies those values into a one-row MatrixCursor
 * with an _id of 7, rebuilds a VirtuosoEvent from that cursor and checks its id and the JSON it
 * gives for logging.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.database.MatrixCursor;

import com.briridor.virtuososdk.internal.interfaces.IEngVEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VirtuosoEventTest {

    /** An event stored as a row of the event table comes back, as the log request sends it, with its row id. */
    @Test
    public void storedEventIsLoggedWithItsRowId() throws Exception {
        IEngVEvent event = InterfaceFactory.virtuosoEvent("download_error", "asset-1", "wifi");
        // A string and a long are both set on one event; the JSON checks show both are kept, under
        // data and numeric_data.
        event.setData("Network Error");
        event.setData(2048L);
        ContentValues values = ((VirtuosoEvent) event).toContentValues();

        // Each cell is copied from the values by its column name, so these names must match the
        // keys toContentValues wrote; _id has no counterpart in the values and is set to 7 by
        // hand.
        MatrixCursor row = new MatrixCursor(new String[]{"_id", "timeStamp", "eventName", "assetId",
                "stringData", "numericData", "hasNumericData", "bearer", "custom"});
        row.addRow(new Object[]{7, values.get("timeStamp"), values.get("eventName"), values.get("assetId"),
                values.get("stringData"), values.get("numericData"), values.get("hasNumericData"),
                values.get("bearer"), values.get("custom")});
        // A new MatrixCursor sits before its first row, so it is moved onto the row before the
        // constructor reads from it.
        row.moveToFirst();
        VirtuosoEvent stored = new VirtuosoEvent(row);

        assertEquals(7, Integer.parseInt(stored.eventid()));
        JSONObject json = stored.toJson();
        assertEquals("download_error", json.getString("event_name"));
        assertEquals("asset-1", json.getString("asset_id"));
        assertEquals("wifi", json.getString("bearer"));
        assertEquals("Network Error", json.getString("data"));
        assertEquals(2048L, json.getLong("numeric_data"));
        assertFalse(json.getBoolean("custom"));
    }
}
