package com.ralrevex.orionandroid.viewmodel.titlecard.reminder;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.interfaces.titlecard.ListingTimeDetails;

/**
 * Reminder data taken either from a title card or from the listing table. build() requires only
 * listingTimeDetails, seriesNumber and seriesEpisodeNumber. Every other field may stay null.
 */
// ReminderDetailsValue stands beside it as source in the form of AutoValue's classes, so the processor is not run on it.
public abstract class ReminderDetails implements IReminderDetails {

    /**
     * Returns an unbuilt builder so that callers can change fields before build(). A null start or
     * end time is replaced by Long.MIN_VALUE, and a null series number (a film) by -1 as the
     * listing table's path gives, so a listing without them still yields details instead of failing.
     */
    public static Builder fromTitleCardDetailsModel(ITitleCardDetailsModel channelListing) {
        Long startTime = channelListing.getStartTime();
        Long endTime = channelListing.getEndTime();
        long start = startTime == null ? Long.MIN_VALUE : startTime;
        long end = endTime == null ? Long.MIN_VALUE : endTime;
        Long seriesNumber = channelListing.getSeriesNumber();
        return builder()
                .setListingTimeDetails(new ListingTimeDetails(start, end))
                .setStationTitle(channelListing.getStationTitle())
                .setStationId(channelListing.getStationId())
                .setDatabaseListingId(channelListing.getListingId())
                .setListingId(channelListing.getListingIdAsString())
                .setProgramId(channelListing.getProgramId())
                .setSeriesNumber(seriesNumber == null ? -1 : seriesNumber)
                .setSeriesEpisodeNumber(channelListing.getSeriesEpisodeNumber())
                .setTitle(channelListing.getTitle())
                .setDescription(channelListing.getDescription());
    }

    /**
     * Every builder starts empty. Calling build() without the three required properties throws
     * IllegalStateException.
     */
    public static ReminderDetails.Builder builder() {
        return new ReminderDetailsValue.ReminderDetailsValueBuilder();
    }

    public abstract static class Builder {

        public abstract ReminderDetails.Builder setProgramId(@Nullable String programId);

        public abstract ReminderDetails.Builder setDatabaseListingId(@Nullable Long databaseId);

        public abstract ReminderDetails.Builder setListingId(@Nullable String listingId);

        public abstract ReminderDetails.Builder setStationId(@Nullable String stationId);

        public abstract ReminderDetails.Builder setStationTitle(@Nullable String stationTitle);

        public abstract ReminderDetails.Builder setSeriesNumber(long seriesNumber);

        public abstract ReminderDetails.Builder setSeriesEpisodeNumber(long seriesEpisodeNumber);

        public abstract ReminderDetails.Builder setTitle(@Nullable String title);

        public abstract ReminderDetails.Builder setDescription(@Nullable String description);

        public abstract ReminderDetails.Builder setListingTimeDetails(ListingTimeDetails listingTimeDetails);

        public abstract ReminderDetails build();

    }

}
