/*
 * Holds genre rows as an array of ContentValues and parcels them with the ParcelableModel array
 * helpers. getGenres returns the array stored in categories.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;

import by.istin.android.xcore.model.ParcelableModel;

public class GenreResponse extends ParcelableModel {
    private ContentValues[] categories;
	
	public GenreResponse(){}
	
	public ContentValues[] getGenres(){
		return categories;
	}

	public static final Creator<GenreResponse> CREATOR = new Creator<GenreResponse>() {
		public GenreResponse createFromParcel(Parcel source) {
			return new GenreResponse(source);
		}

		public GenreResponse[] newArray(int size) {
			return new GenreResponse[size];
		}
	};

	/**
	 * Reads the one array that writeToParcel writes, so any added field must be read and written
	 * in the same order.
	 */
	public GenreResponse(Parcel in) {
        categories = readContentValuesArray(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeContentValuesArray(dest, categories);
	}
}
