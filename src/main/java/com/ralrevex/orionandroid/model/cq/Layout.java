package com.ralrevex.orionandroid.model.cq;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.model.permission.IPermission;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * One layout (tab) of a page: its type, the feeds it shows and the links that lead to it.
 */
public class Layout implements Serializable, DeepLink, Name, IPermission {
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

    @Override
    public List<String> getPermissions() {
        return permissions == null ? Collections.<String>emptyList() : permissions;
    }

    @Override
    public List<String> getExcludePermissions() {
        return excludePermissions == null ? Collections.<String>emptyList() : excludePermissions;
    }
}
