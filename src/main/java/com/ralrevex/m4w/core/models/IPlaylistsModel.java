package com.ralrevex.m4w.core.models;

import java.util.List;

/**
 * One page of playlists.
 */
public interface IPlaylistsModel {

    Page getPage();

    List<Playlist> getPlaylists();
}
