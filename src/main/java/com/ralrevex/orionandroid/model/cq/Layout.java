package com.ralrevex.orionandroid.model.cq;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.model.permission.IPermission;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * One layout (tab) of a page: its type, the feeds it shows and the links that lead to it.
 */
public class Layout implements Serializable, Parcelable, DeepLink, Name, IPermission {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("nameKey")
    private String nameKey;
    @SerializedName("layoutType")
    private String layoutType;
    @SerializedName("deepLink")
    private String deepLink;
    @SerializedName("universalLinks")
    private List<String> universalLinks;
    @SerializedName("feeds")
    private List<Feed> feeds;
    @SerializedName("permissions")
    private List<String> permissions;
    @SerializedName("excludePermissions")
    private List<String> excludePermissions;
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

    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameKey() {
        return nameKey;
    }

    public String getLayoutType() {
        return layoutType;
    }

    @Override
    public String getDeepLink() {
        return deepLink;
    }

    @Override
    public List<String> getUniversalLinks() {
        return universalLinks;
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

    @Override
    public List<String> getPermissions() {
        return permissions == null ? Collections.<String>emptyList() : permissions;
    }

    @Override
    public List<String> getExcludePermissions() {
        return excludePermissions == null ? Collections.<String>emptyList() : excludePermissions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
