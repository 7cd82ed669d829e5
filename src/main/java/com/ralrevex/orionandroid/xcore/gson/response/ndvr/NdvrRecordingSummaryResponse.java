/*
 * Parcelable summary of a recording with five string fields: id, state, source, channel id and
 * show id. The only constructor is private and reads from a Parcel, and CREATOR is what calls it.
 * writeToParcel must write the fields in exactly the order that constructor reads them.
 */
package com.ralrevex.orionandroid.xcore.gson.response.ndvr;

import android.os.Parcel;
import android.os.Parcelable;

public class NdvrRecordingSummaryResponse implements Parcelable {

    private final String recordingId;

    private final String recordingState;

    private final String source;

    private final String channelId;

    private final String recordingShowId;

    /**
     * Reads the five strings in the order writeToParcel writes them. A new field has to go at the
     * same position in both methods, or every field after it is read into the wrong member.
     */
    private NdvrRecordingSummaryResponse(Parcel parcel) {
        recordingId = parcel.readString();
        recordingState = parcel.readString();
        source = parcel.readString();
        channelId = parcel.readString();
        recordingShowId = parcel.readString();
    }

    public String getRecordingId() {
        return recordingId;
    }

    public String getRecordingState() {
        return recordingState;
    }

    public String getSource() {
        return source;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getRecordingShowId() {
        return recordingShowId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.recordingId);
        dest.writeString(this.recordingState);
        dest.writeString(this.source);
        dest.writeString(this.channelId);
        dest.writeString(this.recordingShowId);
    }

    /**
     * Lets Parcel and Bundle rebuild instances. newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<NdvrRecordingSummaryResponse> CREATOR = new Creator<NdvrRecordingSummaryResponse>() {
        @Override
        public NdvrRecordingSummaryResponse createFromParcel(Parcel source) {
            return new NdvrRecordingSummaryResponse(source);
        }

        @Override
        public NdvrRecordingSummaryResponse[] newArray(int size) {
            return new NdvrRecordingSummaryResponse[size];
        }
    };
}
