/*
 * A small working stand-in for the xcore library (no registry serves it), written from the app's callers.
 */
package by.istin.android.xcore.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/** Base of the parsed responses: parcelable, with helpers for arrays of rows. */
public abstract class ParcelableModel implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    public static void writeContentValuesArray(Parcel dest, ContentValues[] values) {
        dest.writeTypedArray(values, 0);
    }

    public static ContentValues[] readContentValuesArray(Parcel source) {
        return source.createTypedArray(ContentValues.CREATOR);
    }
}
