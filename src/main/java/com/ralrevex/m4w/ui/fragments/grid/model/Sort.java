/*
 * Wraps a ParamsSort for the picker and makes it Parcelable by storing only its title. Reading it
 * back looks the ParamsSort up by that title, so the round trip relies on each title identifying
 * one sort.
 */
package com.ralrevex.m4w.ui.fragments.grid.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralrevex.m4w.ui.network.ParamsSort;

public class Sort implements Parcelable {

    public static final Creator<Sort> CREATOR = new Creator<Sort>() {
        public Sort createFromParcel(final Parcel parcel) {
            return new Sort(parcel);
        }

        public Sort[] newArray(final int size) {
            return new Sort[size];
        }
    };

    private final ParamsSort mParamsSort;

    public Sort(final ParamsSort paramsSort) {
        mParamsSort = paramsSort;

    }

    protected Sort(final Parcel parcel) {
        mParamsSort = ParamsSort.getSortByTitle(parcel.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // A null sort is written as an empty string; what comes back on read is whatever
        // ParamsSort.getSortByTitle returns for that input.
        final String title = mParamsSort == null ? "" : mParamsSort.getTitle();
        dest.writeString(title);
    }


    /**
     * These accessors dereference mParamsSort directly, so they need a non-null sort.
     */
    public String getParam() {
        return mParamsSort.getOrder();
    }

    public ParamsSort getParamsSort() {
        return mParamsSort;
    }

    public String getTitle(final Context context) {
        return context.getString(mParamsSort.getTitleId());
    }

    public int getTitleId() {
        return mParamsSort.getTitleId();
    }

}
