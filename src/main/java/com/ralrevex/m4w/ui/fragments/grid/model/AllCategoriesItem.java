/*
 * Represents the "all categories" choice in a category picker as a Category whose id and title are
 * both one localized string read from resources. That string is the only state: it is written to
 * and read back from a Parcel, and every other Category attribute returns null.
 */
package com.ralrevex.m4w.ui.fragments.grid.model;

import android.content.Context;
import android.os.Parcel;

import com.ralrevex.m4w.core.models.Category;
import com.ralrevex.m4w.ui.R;

public class AllCategoriesItem extends Category {

    public static final Creator<AllCategoriesItem> CREATOR = new Creator<AllCategoriesItem>() {
        public AllCategoriesItem createFromParcel(final Parcel parcel) {
            return new AllCategoriesItem(parcel);
        }

        public AllCategoriesItem[] newArray(final int size) {
            return new AllCategoriesItem[size];
        }
    };

    private String mTitle;

    /**
     * The title is resolved once from the context's resources at construction, so a later locale
     * change is not reflected in an existing instance.
     */
    public AllCategoriesItem(final Context context) {
        mTitle = context.getResources().getString(R.string.DIC_MFW_VIDEOS_FILTER_ALL);
    }

    protected AllCategoriesItem(final Parcel parcel) {
        mTitle = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mTitle);
    }

    @Override
    public boolean equals(final Object obj) {
        // Compares this item's title with the other object's category id, so the argument is
        // expected to be a Category; any category whose id equals the same localized text counts
        // as equal.
        return mTitle.equals(((Category) obj).getCategoryId());
    }

    @Override
    public String getCategoryId() {
        return mTitle;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getWebLink() {
        return null;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public Boolean getHasChildren() {
        return null;
    }

    @Override
    public String getDateCreated() {
        return null;
    }

    @Override
    public String getLastUpdated() {
        return null;
    }
}
