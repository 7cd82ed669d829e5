package com.ralrevex.orionandroid.model.cq;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One layout (tab) of a page: its type, the feeds it shows and the links that lead to it.
 */
public class Layout extends CQEntry {
    @SerializedName("layoutType")
    private String layoutType;
    @SerializedName("feeds")
    private List<Feed> feeds;
    @SerializedName("gridMode")
    private boolean gridMode;

    /**
     * A layout goes into a Bundle whole, through its Serializable form.
     */
    public static final Creator<Layout> CREATOR = new Creator<Layout>() {
        @Override
        public Layout createFromParcel(Parcel in) {
            return (Layout) in.readSerializable();
        }

        @Override
        public Layout[] newArray(int size) {
            return new Layout[size];
        }
    };

    public String getLayoutType() {
        return layoutType;
    }

    public List<Feed> getFeeds() {
        return feeds;
    }

    /**
     * True for a layout shown as one grid of a media group's items rather than as lines.
     */
    public boolean isGridMode() {
        return gridMode;
    }
}
