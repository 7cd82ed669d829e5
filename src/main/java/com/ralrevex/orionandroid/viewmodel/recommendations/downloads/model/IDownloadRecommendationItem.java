package com.ralrevex.orionandroid.viewmodel.recommendations.downloads.model;

/**
 * One title recommended for download: its media group id, title and poster, and whether it is a
 * replay TV title.
 */
public interface IDownloadRecommendationItem {

    String getId();

    String getTitle();

    String getPosterUrl();

    boolean isReplayTv();
}
