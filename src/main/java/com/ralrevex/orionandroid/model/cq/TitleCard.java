/*
 * Holds the deep link and universal link patterns that open a title card. Each getter gives an
 * immutable empty list when its key was absent.
 */
package com.ralrevex.orionandroid.model.cq;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * The link patterns that open a title card.
 */
public class TitleCard implements Serializable {
    @SerializedName("deepLinks")
    private List<String> deepLinks;
    @SerializedName("universalLinks")
    private List<String> universalLinks;

    /**
     * A list that is present is Gson's own list, so a change through it changes this object.
     */
    public List<String> getDeepLinks() {
        return deepLinks == null ? Collections.<String>emptyList() : deepLinks;
    }

    public List<String> getUniversalLinks() {
        return universalLinks == null ? Collections.<String>emptyList() : universalLinks;
    }
}
