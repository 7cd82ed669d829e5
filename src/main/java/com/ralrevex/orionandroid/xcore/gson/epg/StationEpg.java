/*
 * Groups the listings of one station under its id. Gson reads these from the short keys o and l,
 * and the Parcel support writes the id first and then the list.
 */
package com.ralrevex.orionandroid.xcore.gson.epg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StationEpg implements Parcelable {

	private @SerializedName("o")String stationId;
	private @SerializedName("l")List<Listing> listings;

	public List<Listing> getListings() {
		return listings;
	}

	public String getStationId() {
		return stationId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.stationId);
		dest.writeList(this.listings);
	}

	public StationEpg() {
	}

	protected StationEpg(Parcel in) {
		this.stationId = in.readString();
		// Reads into a fresh list, so listings is an empty list rather than null after
		// unparcelling. Listing is Serializable rather than Parcelable, so writeList stores each
		// item by Java serialization.
		this.listings = new ArrayList<Listing>();
		in.readList(this.listings, Listing.class.getClassLoader());
	}

	public static final Creator<StationEpg> CREATOR = new Creator<StationEpg>() {
		@Override
		public StationEpg createFromParcel(Parcel source) {
			return new StationEpg(source);
		}

		@Override
		public StationEpg[] newArray(int size) {
			return new StationEpg[size];
		}
	};
}
