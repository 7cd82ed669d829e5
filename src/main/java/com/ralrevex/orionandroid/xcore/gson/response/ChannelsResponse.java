/*
 * Holds channel rows as an array of ContentValues and parcels them with the ParcelableModel array
 * helpers. getChannels returns that same array, not a copy.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;

import by.istin.android.xcore.model.ParcelableModel;

public class ChannelsResponse extends ParcelableModel {
    private ContentValues[] channels;
	
	public ChannelsResponse(){}
	
	public ContentValues[] getChannels(){
		return channels;
	}

	public static final Creator<ChannelsResponse> CREATOR = new Creator<ChannelsResponse>() {
		public ChannelsResponse createFromParcel(Parcel source) {
			return new ChannelsResponse(source);
		}

		public ChannelsResponse[] newArray(int size) {
			return new ChannelsResponse[size];
		}
	};

	/**
	 * Mirrors writeToParcel, which writes only this array, so the two methods must change
	 * together.
	 */
	public ChannelsResponse(Parcel in) {
        channels = readContentValuesArray(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeContentValuesArray(dest, channels);
	}
}
