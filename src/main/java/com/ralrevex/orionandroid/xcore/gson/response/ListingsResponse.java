/*
 * Holds listing rows as an array of ContentValues, with no counts, and parcels them through the
 * ParcelableModel array helpers.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;

import by.istin.android.xcore.model.ParcelableModel;

public class ListingsResponse extends ParcelableModel {
    private ContentValues[] listings;
	
	public ListingsResponse(){}
	
	/**
	 * Returns the stored array itself rather than a copy.
	 */
	public ContentValues[] getListings(){
		return listings;
	}

	public static final Creator<ListingsResponse> CREATOR = new Creator<ListingsResponse>() {
		public ListingsResponse createFromParcel(Parcel source) {
			return new ListingsResponse(source);
		}

		public ListingsResponse[] newArray(int size) {
			return new ListingsResponse[size];
		}
	};

	/**
	 * Mirrors writeToParcel, which writes only the array; unlike ListingArrayResponse, no count
	 * fields follow it.
	 */
	public ListingsResponse(Parcel in) {
        listings = readContentValuesArray(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeContentValuesArray(dest, listings);
	}
}
