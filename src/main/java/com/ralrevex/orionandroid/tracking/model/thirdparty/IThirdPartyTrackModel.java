package com.ralrevex.orionandroid.tracking.model.thirdparty;

/**
 * What is tracked when a channel's content opens in a third-party app.
 */
public interface IThirdPartyTrackModel {

    String getChannelId();

    String getChannelName();

    String getProgramName();

    String getProgramId();

    String getShowName();

    String getSeasonNumber();

    String getEpisodeNumber();

    String getExternalAppName();
}
