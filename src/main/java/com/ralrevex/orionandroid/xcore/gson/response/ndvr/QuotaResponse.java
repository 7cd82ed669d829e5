/*
 * Parcelable storage quota holding the total and occupied amounts as doubles, with a derived
 * whole-number percentage of occupancy. The fields are written and read in the same order, quota
 * then occupied.
 */
package com.ralrevex.orionandroid.xcore.gson.response.ndvr;

import android.os.Parcel;
import android.os.Parcelable;

public final class QuotaResponse implements Parcelable {

    private final double quota;
    private final double occupied;

    private QuotaResponse(Parcel in) {
        quota = in.readDouble();
        occupied = in.readDouble();
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(quota);
        dest.writeDouble(occupied);
    }

    public final double getOccupied() {
        return occupied;
    }

    public final double getQuota() {
        return quota;
    }

    /**
     * The int cast truncates toward zero: occupied 7.5 with quota 10 gives 0.75 * 100 = 75, and
     * 0.999 of the quota gives 99. A zero quota makes the division NaN or Infinity, which the cast
     * turns into 0 or Integer.MAX_VALUE.
     */
    public final int getQuotaPercent() {
        return (int) ((occupied / quota) * 100);
    }

    public static final Creator<QuotaResponse> CREATOR = new Creator<QuotaResponse>() {
        @Override
        public final QuotaResponse createFromParcel(Parcel in) {
            return new QuotaResponse(in);
        }

        @Override
        public final QuotaResponse[] newArray(int size) {
            return new QuotaResponse[size];
        }
    };
}
