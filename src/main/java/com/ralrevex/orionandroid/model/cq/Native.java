package com.ralrevex.orionandroid.model.cq;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.model.permission.IPermission;

import java.util.Collections;
import java.util.List;

/**
 * A feed the app fills itself; its type says which ("continue_watching", "rented", "most_watched"...).
 */
public class Native extends CommonFeed implements IPermission {
    @SerializedName("type")
    private String type;
    @SerializedName("maxItems")
    private Integer maxItems;
    @SerializedName("offset")
    private int offset;
    @SerializedName("permissions")
    private List<String> permissions;
    @SerializedName("excludePermissions")
    private List<String> excludePermissions;

    public String getType() {
        return type;
    }

    /**
     * How many items the feed shows at most; null when the configuration leaves it to the app.
     */
    public Integer getMaxItems() {
        return maxItems;
    }

    /**
     * How many of the feed's first items are left out.
     */
    public int getOffset() {
        return offset;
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
