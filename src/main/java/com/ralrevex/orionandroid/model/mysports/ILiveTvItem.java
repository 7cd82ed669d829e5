/*
 * Interface for a live tile's listing. Being Parcelable, it can be put in a Bundle or Intent.
 */
package com.ralrevex.orionandroid.model.mysports;

import android.os.Parcelable;

/**
 * A listing on air on a channel, as shown on a live tile.
 */
public interface ILiveTvItem extends Parcelable {
    String getChannelLogo();

    String getStreamImageSmall();

    String getStreamImage();

    String getTitle();

    /**
     * Start and end come both as boxed Longs, which may be null, and as strings from the getters
     * below.
     */
    Long getStartTime();

    Long getEndTime();

    String getStartTimeAsString();

    String getEndTimeAsString();

    /**
     * A primitive boolean, so it always has a value.
     */
    boolean isChannelEnabled();

    boolean isOutOfHomeEnabled();

    String getStationTitle();

    boolean isStreamedViaExternalApp();

    String getListingIdAsString();

    String getStationId();

    boolean isAdult();

    boolean isReplay();

    String getExternalAppNameString();

    String getExternalAppStreamUrlString();

    boolean isMySportsChannel();
}
