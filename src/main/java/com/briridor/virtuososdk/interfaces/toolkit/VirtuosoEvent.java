/*
 * Holds one event as plain fields and moves it between a database row, a JSON object for the
 * backplane and a Parcel. The package-private constructor stamps the creation time, and the cursor
 * and Parcel constructors rebuild an event that was already stored or sent. toContentValues writes
 * every field except the row id, which the store assigns. save hands the event to an EventInstance
 * for the given authority. The cursor columns, the ContentValues keys and the Parcel order all
 * carry the same nine fields. The Parcel reader and writer must keep the same order.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;

import com.briridor.virtuososdk.database.impl.provider.EventInstance;
import com.briridor.virtuososdk.internal.interfaces.IEngVEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event row of the event store: name, asset id, bearer and data, stamped with the time it was made
 * (seconds since 1970).
 */
public class VirtuosoEvent implements IEngVEvent, Event {

    String eventId;
    String name;
    String assetId;
    String bearer;
    String stringData;
    long numericData;
    /**
     * Marks whether numericData was really set, because a plain long cannot tell an unset value
     * from 0.
     */
    boolean hasNumericData;
    boolean custom;
    long timeStamp;

    VirtuosoEvent(String name, String assetId, String bearer) {
        this.name = name;
        this.assetId = assetId;
        this.bearer = bearer;
        // Integer division drops the milliseconds, so 12345678 ms becomes 12345 s; toJson sends
        // this value unchanged as "timestamp".
        this.timeStamp = System.currentTimeMillis() / 1000;
    }

    /** Loads the event from the current row of a cursor on the event table. */
    public VirtuosoEvent(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so the
        // cursor's projection must include all nine columns read here.
        eventId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        name = cursor.getString(cursor.getColumnIndexOrThrow("eventName"));
        assetId = cursor.getString(cursor.getColumnIndexOrThrow("assetId"));
        bearer = cursor.getString(cursor.getColumnIndexOrThrow("bearer"));
        stringData = cursor.getString(cursor.getColumnIndexOrThrow("stringData"));
        numericData = cursor.getLong(cursor.getColumnIndexOrThrow("numericData"));
        // Flags are stored as integers, and only exactly 1 reads as true, matching the 1/0 that
        // toContentValues writes.
        hasNumericData = cursor.getInt(cursor.getColumnIndexOrThrow("hasNumericData")) == 1;
        custom = cursor.getInt(cursor.getColumnIndexOrThrow("custom")) == 1;
        timeStamp = cursor.getLong(cursor.getColumnIndexOrThrow("timeStamp"));
    }

    @Override
    public String eventid() {
        // Null for an event built by the package-private constructor, since only the cursor and
        // Parcel paths set it.
        return eventId;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String assetId() {
        return assetId;
    }

    @Override
    public void setData(String data) {
        // toJson leaves out the "data" key when this is null, so passing null removes the text
        // data from the request.
        stringData = data;
    }

    @Override
    public void setData(long data) {
        numericData = data;
        // Setting the flag makes toJson include numeric_data, so a value of 0 set here is still
        // sent.
        hasNumericData = true;
    }

    @Override
    public IEngVEvent setAssetId(int id) {
        // Stores the id as decimal text, so 42 becomes "42", and returns this so that a call to
        // save can follow in the same expression.
        assetId = Integer.toString(id);
        return this;
    }

    @Override
    public void save(Context context, String authority) {
        // A new EventInstance is built on every call; the event is not given the stored row id
        // back.
        new EventInstance(context, authority).addEvent(this);
    }

    /** The values of the event's row, without its id. */
    public ContentValues toContentValues() {
        // Omits _id so the insert lets the table assign it; eventId stays null on this object.
        ContentValues values = new ContentValues();
        values.put("timeStamp", timeStamp);
        values.put("eventName", name);
        values.put("assetId", assetId);
        values.put("bearer", bearer);
        values.put("stringData", stringData);
        values.put("numericData", numericData);
        values.put("hasNumericData", hasNumericData ? 1 : 0);
        values.put("custom", custom ? 1 : 0);
        return values;
    }

    /** The event as the backplane's log events request sends it. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event_id", eventId);
        json.put("event_name", name);
        json.put("asset_id", assetId);
        json.put("timestamp", timeStamp);
        json.put("bearer", bearer);
        json.put("custom", custom);
        // Absent fields are left out rather than sent as JSON null.
        if (stringData != null)
            json.put("data", stringData);
        if (hasNumericData)
            json.put("numeric_data", numericData);
        return json;
    }

    /** Reads the fields in the order writeToParcel writes them. */
    VirtuosoEvent(Parcel in) {
        // Reads in the exact order writeToParcel writes; adding a field means changing both
        // methods in step.
        eventId = in.readString();
        name = in.readString();
        assetId = in.readString();
        bearer = in.readString();
        stringData = in.readString();
        numericData = in.readLong();
        hasNumericData = in.readInt() == 1;
        custom = in.readInt() == 1;
        timeStamp = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventId);
        dest.writeString(name);
        dest.writeString(assetId);
        dest.writeString(bearer);
        dest.writeString(stringData);
        dest.writeLong(numericData);
        dest.writeInt(hasNumericData ? 1 : 0);
        dest.writeInt(custom ? 1 : 0);
        dest.writeLong(timeStamp);
    }

    /**
     * Lets Android rebuild events from a Parcel through the Parcel constructor.
     */
    public static final Creator<VirtuosoEvent> CREATOR = new Creator<VirtuosoEvent>() {
        @Override
        public VirtuosoEvent createFromParcel(Parcel in) {
            return new VirtuosoEvent(in);
        }

        @Override
        public VirtuosoEvent[] newArray(int size) {
            return new VirtuosoEvent[size];
        }
    };
}
