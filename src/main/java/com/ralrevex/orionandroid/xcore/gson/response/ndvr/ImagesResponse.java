/*
 * Parcelable pair of a type string and a URL string, exposed only through getters. The Parcel
 * constructor and writeToParcel handle the two fields in the same order, type then url. That
 * shared order lets an instance be written to a Parcel and rebuilt through CREATOR.
 */
package com.ralrevex.orionandroid.xcore.gson.response.ndvr;

import android.os.Parcel;
import android.os.Parcelable;

public final class ImagesResponse implements Parcelable {

    private String type;
    private String url;

    /**
     * Leaves both fields null, and this class has no setters to fill them later.
     */
    public ImagesResponse() {}

    protected ImagesResponse(Parcel in) {
        type = in.readString();
        url = in.readString();
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
    }

    public final String getType() {
        return type;
    }

    public final String getUrl() {
        return url;
    }

    public static final Creator<ImagesResponse> CREATOR = new Creator<ImagesResponse>() {
        @Override
        public final ImagesResponse createFromParcel(Parcel in) {
            return new ImagesResponse(in);
        }

        @Override
        public final ImagesResponse[] newArray(int size) {
            return new ImagesResponse[size];
        }
    };
}
