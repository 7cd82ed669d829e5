package com.ralrevex.orionandroid.model.cq;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The content of the CQ navigation: its pages, its feeds and the title card links.
 */
public class JcrContent implements Serializable {
    @SerializedName("pages")
    private List<Page> pages;
    @SerializedName("feeds")
    private Feeds feeds;
    @SerializedName("titleCard")
    private TitleCard titleCard;

    public List<Page> getPages() {
        return pages;
    }

    public Feeds getFeeds() {
        return feeds;
    }

    public TitleCard getTitleCard() {
        return titleCard;
    }
}
