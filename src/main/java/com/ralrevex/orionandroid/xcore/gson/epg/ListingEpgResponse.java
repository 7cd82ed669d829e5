/*
 * Holds a paged guide response made of two counts, a period start and end, and a list of
 * StationEpg entries, each of which carries its own listings. It can be passed through a Parcel,
 * and writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.ralrevex.orionandroid.xcore.gson.epg;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ListingEpgResponse implements Parcelable {

	private int entryCount;
	private int totalResults;
	private long periodStartTime;
	private long periodEndTime;
	private List<StationEpg> entries;

	public int getEntryCount() {
		return entryCount;
	}

	public long getPeriodEndTime() {
		return periodEndTime;
	}

	public long getPeriodStartTime() {
		return periodStartTime;
	}

	public List<StationEpg> getStations() {
		return entries;
	}

	public int getTotalResults() {
		return totalResults;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.entryCount);
		dest.writeInt(this.totalResults);
		dest.writeLong(this.periodStartTime);
		dest.writeLong(this.periodEndTime);
		// writeList stores each element together with its type, so StationEpg has to be
		// Parcelable, which it is.
		dest.writeList(this.entries);
	}

	public ListingEpgResponse() {
	}

	protected ListingEpgResponse(Parcel in) {
		this.entryCount = in.readInt();
		this.totalResults = in.readInt();
		this.periodStartTime = in.readLong();
		this.periodEndTime = in.readLong();
		// Reading into a fresh list means entries is an empty list rather than null after
		// unparcelling, even if a null list was written.
		this.entries = new ArrayList<StationEpg>();
		in.readList(this.entries, StationEpg.class.getClassLoader());
	}

	public static final Creator<ListingEpgResponse> CREATOR = new Creator<ListingEpgResponse>() {
		@Override
		public ListingEpgResponse createFromParcel(Parcel source) {
			return new ListingEpgResponse(source);
		}

		@Override
		public ListingEpgResponse[] newArray(int size) {
			return new ListingEpgResponse[size];
		}
	};
}
