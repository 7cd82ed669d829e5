package com.ralrevex.orionandroid.model.cq;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A feed configured in CQ, found by its id.
 */
public class CommonFeed implements Serializable {
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
