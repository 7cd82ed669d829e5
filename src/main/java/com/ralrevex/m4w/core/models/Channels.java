/*
 * Gson-mapped page of channels with its Page marker, exposed through IChannelsModel.
 */
package com.ralrevex.m4w.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Channels implements IChannelsModel {

    @Expose
    @SerializedName ("channels")
    private List<Channel> channels = new ArrayList<>();

    @Expose
    @SerializedName ("page")
    private Page          page;

    @Override
    public List<Channel> getChannels() {
        // Returns a fresh copy on each call, or an empty list when the field was set to null, so
        // callers can edit the result without touching this object.
        return channels == null ? new ArrayList<Channel>() : new ArrayList<>(channels);
    }

    @Override
    public Page getPage() {
        return page;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public void setPage(Page page) {
        this.page = page;
    }

}
