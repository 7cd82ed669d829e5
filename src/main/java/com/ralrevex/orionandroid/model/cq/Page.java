package com.ralrevex.orionandroid.model.cq;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.extensions.common.Predicate;
import com.ralrevex.orionandroid.model.permission.IPermission;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * A page of the app's menu: its type ("generic", "m4web"...), its layouts and the links that lead
 * to it.
 */
public class Page implements Serializable, Parcelable, DeepLink, Name, IPermission {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("nameKey")
    private String nameKey;
    @SerializedName("pageType")
    private String pageType;
    @SerializedName("deepLink")
    private String deepLink;
    @SerializedName("universalLinks")
    private List<String> universalLinks;
    @SerializedName("layouts")
    private List<Layout> layouts;
    @SerializedName("permissions")
    private List<String> permissions;
    @SerializedName("excludePermissions")
    private List<String> excludePermissions;

    /**
     * A page goes into a Bundle whole, through its Serializable form.
     */
    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return (Page) in.readSerializable();
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    /**
     * A page that is not configured in CQ, named and identified by the given name, without layouts.
     */
    public static Page stub(String name) {
        Page page = new Page();
        page.id = name;
        page.name = name;
        return page;
    }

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

    public String getPageType() {
        return pageType;
    }

    @Override
    public String getDeepLink() {
        return deepLink;
    }

    @Override
    public List<String> getUniversalLinks() {
        return universalLinks;
    }

    public List<Layout> getLayouts() {
        return layouts;
    }

    /**
     * The first layout the predicate accepts, or null.
     */
    @Nullable
    public Layout selectLayout(Predicate<Layout> predicate) {
        if (layouts != null) {
            for (Layout layout : layouts) {
                if (predicate.apply(layout)) {
                    return layout;
                }
            }
        }
        return null;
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
