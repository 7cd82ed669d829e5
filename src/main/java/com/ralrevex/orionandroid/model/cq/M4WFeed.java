/*
 * Carries one web feed's settings as Gson reads them. Alternate feeds are M4WFeeds themselves, so
 * the list can nest to any depth. Unlike most lists in this package, the alternate feeds list is
 * returned as null when absent.
 */
package com.ralrevex.orionandroid.model.cq;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A feed of web content: where it is read from, how it is shown, and the feeds to try in its place.
 */
public class M4WFeed extends CommonFeed implements Name {
    @SerializedName("name")
    private String name;
    @SerializedName("nameKey")
    private String nameKey;
    @SerializedName("uri")
    private String uri;
    @SerializedName("className")
    private String className;
    /**
     * 0 when the key is absent, because Gson leaves the primitive at its default.
     */
    @SerializedName("maxItems")
    private int maxItems;
    /**
     * False when absent, as is expandable.
     */
    @SerializedName("pagination")
    private boolean pagination;
    @SerializedName("expandable")
    private boolean expandable;
    @SerializedName("alternateFeeds")
    private List<M4WFeed> alternateFeeds;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameKey() {
        return nameKey;
    }

    public String getUri() {
        return uri;
    }

    public String getClassName() {
        return className;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public boolean getPagination() {
        return pagination;
    }

    public boolean isExpandable() {
        return expandable;
    }

    /**
     * Null, not empty, when the key is absent, so callers must check before iterating.
     */
    public List<M4WFeed> getAlternateFeeds() {
        return alternateFeeds;
    }
}
