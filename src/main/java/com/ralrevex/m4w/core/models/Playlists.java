/*
 * Wraps one page of playlists together with its Page paging data, as Gson reads them from the page
 * and playlists keys.
 */
package com.ralrevex.m4w.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Playlists implements IPlaylistsModel {

    @Expose
    @SerializedName("page")
    private Page page;

    @Expose
    @SerializedName("playlists")
    private List<Playlist> playlists = new ArrayList<Playlist>();

    @Override
    public Page getPage() {
        return page;
    }

    @Override
    public List<Playlist> getPlaylists() {
        // Returns a copy, so a caller's changes do not alter the stored list.
        return new ArrayList<Playlist>(playlists);
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public void setPlaylists(List<Playlist> playlists) {
        this.playlists = playlists;
    }

}
