/*
 * Wraps one ContentValues that describes a credential status and makes it Parcelable. The only
 * constructor is private and takes a Parcel.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public final class CredentialsResponse implements Parcelable {

    private ContentValues credentialStatus;

    public final ContentValues getCredentialStatus() {
        return credentialStatus;
    }

    public static final Creator<CredentialsResponse> CREATOR = new Creator<CredentialsResponse>() {
        public CredentialsResponse createFromParcel(Parcel source) {
            return new CredentialsResponse(source);
        }

        public CredentialsResponse[] newArray(int size) {
            return new CredentialsResponse[size];
        }
    };

    private CredentialsResponse(Parcel in) {
        // With a null class loader, the default loader resolves the stored type. This read mirrors
        // the single writeParcelable call in writeToParcel.
        credentialStatus = in.readParcelable(null);
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(credentialStatus, flags);
    }
}
