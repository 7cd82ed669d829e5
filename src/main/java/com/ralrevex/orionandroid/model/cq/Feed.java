package com.ralrevex.orionandroid.model.cq;

import com.google.gson.annotations.SerializedName;

/**
 * A layout's reference to a feed of the configuration, by the feed's id.
 */
public class Feed extends CommonFeed {
    @SerializedName("type")
    private String type;
    @SerializedName("name")
    private String name;

    /**
     * What kind of feed it refers to, such as "native".
     */
    public String getType() {
        return type;
    }

    /**
     * The title of the lane that shows the feed.
     */
    public String getName() {
        return name;
    }
}
