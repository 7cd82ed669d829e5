/*
 * Read-only contract for a listing's reminder data; the text and id getters may return null, while
 * the series numbers and time details are not marked nullable.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.reminder;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.ListingTimeDetails;

public interface IReminderDetails {

    @Nullable
    public String getProgramId();

    @Nullable
    public Long getDatabaseListingId();

    @Nullable
    public String getListingId();

    @Nullable
    public String getStationId();

    @Nullable
    public String getStationTitle();

    /**
     * A primitive, so an absent series needs a value of its own; both shown builder paths use -1
     * for it.
     */
    public long getSeriesNumber();

    public long getSeriesEpisodeNumber();

    @Nullable
    public String getTitle();

    @Nullable
    public String getDescription();

    public ListingTimeDetails getListingTimeDetails();
}
