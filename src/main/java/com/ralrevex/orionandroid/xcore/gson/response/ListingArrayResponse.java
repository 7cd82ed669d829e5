/*
 * Holds a page of listing rows as ContentValues together with the entry count and the total result
 * count, and parcels all three.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;

import by.istin.android.xcore.model.ParcelableModel;

public class ListingArrayResponse extends ParcelableModel {
    private ContentValues[] listings;
	private int entryCount;
	private int totalResults;
	
	public ListingArrayResponse(){}

    public int getEntryCount() {
        return entryCount;
    }

    public ContentValues[] getListings() {
        return listings;
    }

    public int getTotalResults() {
        return totalResults;
    }

	public static final Creator<ListingArrayResponse> CREATOR = new Creator<ListingArrayResponse>() {
		public ListingArrayResponse createFromParcel(Parcel source) {
			return new ListingArrayResponse(source);
		}

		public ListingArrayResponse[] newArray(int size) {
			return new ListingArrayResponse[size];
		}
	};

	/**
	 * The order matters: the array comes first, then entryCount, then totalResults, exactly as
	 * writeToParcel writes them. Swapping the two int reads would silently exchange the counts
	 * rather than fail.
	 */
	public ListingArrayResponse(Parcel in) {
        listings = readContentValuesArray(in);
	    entryCount = in.readInt();
	    totalResults = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeContentValuesArray(dest, listings);
		dest.writeInt(entryCount);
		dest.writeInt(totalResults);
	}
}
