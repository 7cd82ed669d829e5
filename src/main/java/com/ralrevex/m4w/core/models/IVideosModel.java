package com.ralrevex.m4w.core.models;

import java.util.List;

/**
 * One page of videos.
 */
public interface IVideosModel {

    List<Video> getVideos();

    Page getPage();
}
