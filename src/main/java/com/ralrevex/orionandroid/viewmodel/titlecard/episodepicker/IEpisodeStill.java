/*
 * Image URLs an episode tile can draw from, each possibly null, together with the tile's
 * blurred-image and live flags.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker;

import androidx.annotation.Nullable;

public interface IEpisodeStill {

    @Nullable
    String getBasicPosterUrl();

    @Nullable
    String getBoxArtUrl();

    @Nullable
    String getEpisodePosterUrl();

    @Nullable
    String getEpisodeStillUrl();

    @Nullable
    String getImageUrlLand();

    @Nullable
    String getImageUrlLandProductionStillUrl();

    @Nullable
    String getImageUrlPortrait();

    @Nullable
    String getScreenGrab1Url();

    @Nullable
    String getShowPosterUrl();

    @Nullable
    String getStillUrl();

    @Nullable
    String getStreamImageUrl();

    boolean isBlurredImage();

    boolean isLive();

}
