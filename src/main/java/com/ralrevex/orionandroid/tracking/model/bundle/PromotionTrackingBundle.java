/*
 * Carries a promoted item's place and target ids to the tracker as a value object that cannot be
 * changed, and it can only be created through its Builder. The builder collects the fields with
 * chained setters. build() copies them into the final fields of a new bundle, so later setter
 * calls on the same builder do not change bundles already built.
 * LgiTrackerManager.trackPromotionOpen reads the getters, falling back from channel id to station
 * id and from program id to media group id.
 */
package com.ralrevex.orionandroid.tracking.model.bundle;

import androidx.annotation.Nullable;

/**
 * A promotion opening; only the position is always given.
 */
public final class PromotionTrackingBundle implements IPromotionTrackingBundle {

    @Nullable
    private final String sectionIdentifier;

    @Nullable
    private final String feedId;

    /**
     * Not nullable: a builder whose setItemPosition was never called gives 0, which looks the same
     * as a real position 0.
     */
    private final int itemPosition;

    @Nullable
    private final String itemType;

    @Nullable
    private final String itemTargetUrl;

    /**
     * When tracked, this is checked against null before stationId is used. Any non-null value,
     * even an empty one, hides the station id.
     */
    @Nullable
    private final String channelId;

    @Nullable
    private final String stationId;

    @Nullable
    private final String listingId;

    /**
     * Preferred over mediaGroupId for the tracked content id, in the same way as channelId over
     * stationId.
     */
    @Nullable
    private final String programId;

    @Nullable
    private final String mediaGroupId;

    /**
     * Private, so build() is the only way in. It copies each builder field once without checks, so
     * any field may stay null.
     */
    private PromotionTrackingBundle(Builder builder) {
        sectionIdentifier = builder.sectionIdentifier;
        feedId = builder.feedId;
        itemPosition = builder.itemPosition;
        itemType = builder.itemType;
        itemTargetUrl = builder.itemTargetUrl;
        channelId = builder.channelId;
        stationId = builder.stationId;
        listingId = builder.listingId;
        programId = builder.programId;
        mediaGroupId = builder.mediaGroupId;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    @Override
    public String getSectionIdentifier() {
        return sectionIdentifier;
    }

    @Nullable
    @Override
    public String getFeedId() {
        return feedId;
    }

    @Override
    public int getItemPosition() {
        return itemPosition;
    }

    @Nullable
    @Override
    public String getItemType() {
        return itemType;
    }

    @Nullable
    @Override
    public String getItemTargetUrl() {
        return itemTargetUrl;
    }

    @Nullable
    @Override
    public String getChannelId() {
        return channelId;
    }

    @Nullable
    @Override
    public String getStationId() {
        return stationId;
    }

    @Nullable
    @Override
    public String getListingId() {
        return listingId;
    }

    @Nullable
    @Override
    public String getProgramId() {
        return programId;
    }

    @Nullable
    @Override
    public String getMediaGroupId() {
        return mediaGroupId;
    }

    /**
     * Each setter returns the same builder for chaining. One builder may call build() many times,
     * and each call gives an independent snapshot.
     */
    public static final class Builder {

        private String sectionIdentifier;

        private String feedId;

        private int itemPosition;

        private String itemType;

        private String itemTargetUrl;

        private String channelId;

        private String stationId;

        private String listingId;

        private String programId;

        private String mediaGroupId;

        /**
         * Private, so a builder is only obtained through PromotionTrackingBundle.builder().
         */
        private Builder() {
        }

        public Builder setSectionIdentifier(String sectionIdentifier) {
            this.sectionIdentifier = sectionIdentifier;
            return this;
        }

        public Builder setFeedId(String feedId) {
            this.feedId = feedId;
            return this;
        }

        public Builder setItemPosition(int itemPosition) {
            this.itemPosition = itemPosition;
            return this;
        }

        public Builder setItemType(String itemType) {
            this.itemType = itemType;
            return this;
        }

        public Builder setItemTargetUrl(String itemTargetUrl) {
            this.itemTargetUrl = itemTargetUrl;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setStationId(String stationId) {
            this.stationId = stationId;
            return this;
        }

        public Builder setListingId(String listingId) {
            this.listingId = listingId;
            return this;
        }

        public Builder setProgramId(String programId) {
            this.programId = programId;
            return this;
        }

        public Builder setMediaGroupId(String mediaGroupId) {
            this.mediaGroupId = mediaGroupId;
            return this;
        }

        /**
         * Does not check that anything was set: an untouched builder gives a bundle with every id
         * null and position 0.
         */
        public PromotionTrackingBundle build() {
            return new PromotionTrackingBundle(this);
        }
    }
}
