/*
 * Carries editorial articles as an array of ContentValues rows and passes them through a Parcel
 * using the array helpers of ParcelableModel.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;

import by.istin.android.xcore.model.ParcelableModel;

public class ArticlesResponse extends ParcelableModel {
    private ContentValues[] editorialArticles;

    public ContentValues[] getEditorialArticles() {
        return editorialArticles;
    }

    public static final Creator<ArticlesResponse> CREATOR = new Creator<ArticlesResponse>() {
        public ArticlesResponse createFromParcel(Parcel source) {
            return new ArticlesResponse(source);
        }

        public ArticlesResponse[] newArray(int size) {
            return new ArticlesResponse[size];
        }
    };
    
    public ArticlesResponse(){}
    

    /**
     * Must use readContentValuesArray to mirror writeContentValuesArray in writeToParcel, because
     * the array is the only field that is parcelled.
     */
    public ArticlesResponse(Parcel in) {
        this.editorialArticles = readContentValuesArray(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeContentValuesArray(dest, editorialArticles);
    }
}
