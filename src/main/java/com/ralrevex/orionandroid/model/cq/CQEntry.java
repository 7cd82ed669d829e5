/*
 * Base of Page and Layout, whose fields Gson fills. The permission getters turn an absent list
 * into an empty one, while the universal links stay null when absent. Parceling writes the whole
 * object with writeSerializable, and each subclass's CREATOR reads it back with readSerializable
 * and a cast. Every field, including a subclass's fields, must therefore be Serializable.
 */
package com.ralrevex.orionandroid.model.cq;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.model.permission.IPermission;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * What a page and a layout of CQ share: the id, the names, the links that lead to it and the
 * permissions. It goes into a Bundle whole, through its Serializable form.
 */
public abstract class CQEntry implements Serializable, Parcelable, DeepLink, Name, IPermission {
    /**
     * Package-private rather than private so that Page.stub can set the id and name directly.
     */
    @SerializedName("id")
    String id;
    @SerializedName("name")
    String name;
    @SerializedName("nameKey")
    private String nameKey;
    @SerializedName("deepLink")
    private String deepLink;
    @SerializedName("universalLinks")
    private List<String> universalLinks;
    @SerializedName("permissions")
    private List<String> permissions;
    @SerializedName("excludePermissions")
    private List<String> excludePermissions;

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

    @Override
    public String getDeepLink() {
        return deepLink;
    }

    @Override
    public List<String> getUniversalLinks() {
        // May be null when the key is absent, unlike the permission lists below.
        return universalLinks;
    }

    @Override
    public List<String> getPermissions() {
        // An absent list reads as an immutable empty list, so callers can iterate without a null
        // check; a list that is present is Gson's own, returned without a copy.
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
        // Writes the object as Java serialization, not field by field; the reading side must use
        // readSerializable, as the CREATOR of Page and of Layout does.
        dest.writeSerializable(this);
    }
}
