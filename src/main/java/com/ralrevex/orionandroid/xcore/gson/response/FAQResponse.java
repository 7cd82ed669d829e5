/*
 * A Parcelable holder for FAQ entries: CREATOR rebuilds an instance through the Parcel
 * constructor, and writeToParcel writes back the same single ContentValues array.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;

import by.istin.android.xcore.model.ParcelableModel;

/**
 * The FAQ entries (question, answer, sort order) as ContentValues. The array is the whole parcel.
 */
public class FAQResponse extends ParcelableModel {
    public static final Creator<FAQResponse> CREATOR = new Creator<FAQResponse>() {
        public FAQResponse createFromParcel(final Parcel source) {
            return new FAQResponse(source);
        }

        public FAQResponse[] newArray(final int size) {
            return new FAQResponse[size];
        }
    };

    private ContentValues[] faq;

    public FAQResponse() {
        super();
    }

    public FAQResponse(final Parcel in) {
        // Must read exactly what writeToParcel writes, in the same order; a field added on only
        // one side would shift every later read.
        faq = readContentValuesArray(in);
    }

    public ContentValues[] getFaq() {
        return faq;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        writeContentValuesArray(dest, faq);
    }
}
