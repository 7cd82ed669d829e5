/*
 * Holds a language as an id and a display title, both mutable through setters, and carries them
 * across a Parcel. The parcel constructor reads the two strings in the same order that
 * writeToParcel writes them, id first, so the two methods must change together.
 */
package com.ralrevex.m4w.ui.fragments.grid.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Language implements Parcelable {

    public static final Creator<Language> CREATOR = new Creator<Language>() {
        public Language createFromParcel(final Parcel parcel) {
            return new Language(parcel);
        }

        public Language[] newArray(final int size) {
            return new Language[size];
        }
    };

    protected String mLanguageId;
    protected String mLanguageTitle;

    /**
     * Leaves both fields null for subclasses to fill in.
     */
    protected Language() {

    }

    public Language(final String languageId, final String languageTitle) {
        mLanguageId = languageId;
        mLanguageTitle = languageTitle;
    }

    protected Language(final Parcel parcel) {
        mLanguageId = parcel.readString();
        mLanguageTitle = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mLanguageId);
        dest.writeString(mLanguageTitle);
    }

    public String getLanguageId() {
        return mLanguageId;
    }

    public void setLanguageId(final String languageId) {
        mLanguageId = languageId;
    }

    public String getLanguageTitle() {
        return mLanguageTitle;
    }

    public void setLanguageTitle(final String languageTitle) {
        mLanguageTitle = languageTitle;
    }
}
