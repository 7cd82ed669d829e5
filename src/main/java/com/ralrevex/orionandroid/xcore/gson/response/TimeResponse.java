/*
 * Carries a device time, a timestamp and an offset string through a Parcel. It implements
 * Parcelable directly rather than extending ParcelableModel, so it supplies its own
 * describeContents.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeResponse implements Parcelable {
    private Long deviceTime;
    private Long timestamp;
    private String offset;

    public static final Creator<TimeResponse> CREATOR = new Creator<TimeResponse>() {
        public TimeResponse createFromParcel(final Parcel source) {
            return new TimeResponse(source);
        }

        public TimeResponse[] newArray(final int size) {
            return new TimeResponse[size];
        }
    };

    public TimeResponse() {
        super();
    }

    /**
     * Reads deviceTime, timestamp and offset in the same order writeToParcel writes them. Both
     * Longs come back through readValue, so a null written is read back as null.
     */
    protected TimeResponse(final Parcel in) {
        deviceTime = (Long) in.readValue(Long.class.getClassLoader());
        timestamp = (Long) in.readValue(Long.class.getClassLoader());
        offset = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // writeValue records a type tag before each Long so that a null is preserved. writeString
        // likewise keeps a null offset as null.
        dest.writeValue(deviceTime);
        dest.writeValue(timestamp);
        dest.writeString(offset);
    }

    public Long getDeviceTime() {
        return deviceTime;
    }

    /**
     * deviceTime is the only field that can be changed after construction.
     */
    public void setDeviceTime(Long deviceTime) {
        this.deviceTime = deviceTime;
    }

    public String getOffset() {
        return offset;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
