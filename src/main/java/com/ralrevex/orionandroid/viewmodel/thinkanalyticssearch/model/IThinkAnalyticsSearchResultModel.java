package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model;

/**
 * One ThinkAnalytics search result: a TV listing, an on-demand title, a recording or a channel,
 * told apart by its content source.
 */
public interface IThinkAnalyticsSearchResultModel {

    String getAssociatedPicture();

    String getName();

    String getProviderName();

    String getChannelName();

    int getNumberOfEpisodes();

    String getSeasonNumber();

    String getEpisodeNumber();

    int getSeasonCount();

    String getOfferPrice();

    String getRentalPeriod();

    String getCurrency();

    /**
     * 1 for a TV listing, 2 for an on-demand title, 3 for a recording, 101 for a channel; null
     * when the backend gives none.
     */
    Integer getContentSource();

    String getEventId();

    boolean isCollapseSeries();

    String getTitleId();

    boolean isSeriesExists();

    boolean isChannelNameAvailable();

    String getStationId();

    String getStationServiceId();

    String getSeriesId();

    int getDurationInSeconds();

    /**
     * Milliseconds; -1 when unknown.
     */
    long getAvailabilityStart();

    /**
     * Milliseconds; -1 when unknown.
     */
    long getAvailabilityEnd();

    boolean isReplay();

    String getRecordingStatus();

    String getProductEntitlementState();

    String getProductEntitlementEnd();

    boolean isLive();

    String getParentSeriesId();

    String getSeriesType();

    boolean isEntitled();

    /**
     * The share of a live result's airing that has passed, 0 to 100; 0 for a result that is not
     * live.
     */
    int getProgress();

    boolean isLinear();

    boolean isVod();

    boolean isRecording();

    boolean isChannel();

    /**
     * The content source, or 0 when the result has none.
     */
    int getResultType();

    /**
     * The name the result is listed under: the channel's name for a channel, else its own name;
     * never null.
     */
    String getNameByResultType();
}
