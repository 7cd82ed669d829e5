/*
 * Parcel support for a web session result. It writes a null flag (1 for absent, 0 for present),
 * then the session as a Serializable if present, then the status code; CREATOR reads them back in
 * that same order.
 */
package com.ralrevex.orionandroid.model.login;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.websession.WebSession;

final class AutoValue_WebSessionResponse extends $AutoValue_WebSessionResponse {

    AutoValue_WebSessionResponse(
        @Nullable WebSession webSession,
        int statusCode) {
        super(webSession, statusCode);
    }

    public static final Parcelable.Creator<AutoValue_WebSessionResponse> CREATOR
        = new Parcelable.Creator<AutoValue_WebSessionResponse>() {
        @Override
        public final AutoValue_WebSessionResponse createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the flag and the session are read before
            // the status code, which matches the write order in writeToParcel.
            return new AutoValue_WebSessionResponse(
                in.readInt() == 0 ? (WebSession) in.readSerializable() : null
                , in.readInt());
        }

        @Override
        public final AutoValue_WebSessionResponse[] newArray(int size) {
            return new AutoValue_WebSessionResponse[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Writing 1 for null and 0 for present must match the "== 0" test in createFromParcel, or
        // a session would be read from the wrong bytes.
        if (getWebSession() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeSerializable(getWebSession());
        }
        dest.writeInt(getStatusCode());
    }
}
