package com.ralrevex.orionandroid.model.cq;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * The feeds of the configuration, by kind.
 */
public class Feeds implements Serializable {
    @SerializedName("native")
    private List<Native> nativeFeeds;

    public List<Native> getNative() {
        return nativeFeeds == null ? Collections.<Native>emptyList() : nativeFeeds;
    }
}
