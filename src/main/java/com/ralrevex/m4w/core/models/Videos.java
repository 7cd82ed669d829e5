package com.ralrevex.m4w.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of videos mapped by Gson. The list starts empty until it is set or filled.
 */
public class Videos implements IVideosModel {

    @Expose
    @SerializedName("videos")
    private List<Video> videos = new ArrayList<>();

    @Expose
    @SerializedName("page")
    private Page page;

    @Override
    public List<Video> getVideos() {
        return videos == null ? new ArrayList<Video>() : videos;
    }

    @Override
    public Page getPage() {
        return page;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
