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
    @SerializedName("permissions")
    private List<String> permissions;
    @SerializedName("excludePermissions")
    private List<String> excludePermissions;

    public String getType() {
        return type;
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
