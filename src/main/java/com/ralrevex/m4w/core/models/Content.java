/*
 * Describes one content row from layout JSON: a rowId, title, uri, className string, and
 * pagination and reorderable flags. It is readable through IContentModel and is parcelled as part
 * of LayoutPage. Only rowId, title, uri and className travel through the parcel, written and read
 * in that same order.
 */
package com.ralrevex.m4w.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Content implements IContentModel {

    @Expose
    @SerializedName ("rowId")
    private String   rowId;

    @Expose
    @SerializedName ("title")
    private String   title;

    @Expose
    @SerializedName ("uri")
    private String   uri;

    @Expose
    @SerializedName ("className")
    private String   className;

    @Expose
    @SerializedName ("pagination")
    private Boolean  pagination;

    @Expose
    @SerializedName ("reorderable")
    private Boolean  reorderable;

    /**
     * pagination and reorderable are not in the parcel, so they stay null after unparcelling.
     */
    protected Content(Parcel in) {
        rowId = in.readString();
        title = in.readString();
        uri = in.readString();
        className = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public Boolean getPagination() {
        return pagination;
    }

    @Override
    public Boolean getReorderable() {
        return reorderable;
    }

    @Override
    public String getRowId() {
        return rowId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUri() {
        return uri;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setPagination(Boolean pagination) {
        this.pagination = pagination;
    }

    public void setReorderable(Boolean reorderable) {
        this.reorderable = reorderable;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * The order here must match the constructor: rowId, title, uri, then className.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rowId);
        dest.writeString(title);
        dest.writeString(uri);
        dest.writeString(className);
    }

    /**
     * LayoutPage's Parcel constructor passes this creator to createTypedArrayList to rebuild each
     * content row.
     */
    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
}
