/*
 * Holds the native and M4W feed lists from the "native" and "m4w" keys. Each getter gives an empty
 * list when its key was absent.
 */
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
    @SerializedName("m4w")
    private List<M4WFeed> m4wFeeds;

    public List<Native> getNative() {
        // The empty list returned for an absent key is immutable, so adding to it throws.
        return nativeFeeds == null ? Collections.<Native>emptyList() : nativeFeeds;
    }

    public List<M4WFeed> getM4W() {
        return m4wFeeds == null ? Collections.<M4WFeed>emptyList() : m4wFeeds;
    }
}
