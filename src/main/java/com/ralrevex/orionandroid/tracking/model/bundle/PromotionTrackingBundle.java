package com.ralrevex.orionandroid.tracking.model.bundle;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * Value holder of a promotion opening; only the position is always given.
 */
@AutoValue
public abstract class PromotionTrackingBundle implements IPromotionTrackingBundle {

    @Nullable
    @Override
    public abstract String getSectionIdentifier();

    @Nullable
    @Override
    public abstract String getFeedId();

    @Override
    public abstract int getItemPosition();

    @Nullable
    @Override
    public abstract String getItemType();

    @Nullable
    @Override
    public abstract String getItemTargetUrl();

    @Nullable
    @Override
    public abstract String getChannelId();

    @Nullable
    @Override
    public abstract String getStationId();

    @Nullable
    @Override
    public abstract String getListingId();

    @Nullable
    @Override
    public abstract String getProgramId();

    @Nullable
    @Override
    public abstract String getMediaGroupId();

    public static Builder builder() {
        return new AutoValue_PromotionTrackingBundle.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setSectionIdentifier(String sectionIdentifier);

        public abstract Builder setFeedId(String feedId);

        public abstract Builder setItemPosition(int itemPosition);

        public abstract Builder setItemType(String itemType);

        public abstract Builder setItemTargetUrl(String itemTargetUrl);

        public abstract Builder setChannelId(String channelId);

        public abstract Builder setStationId(String stationId);

        public abstract Builder setListingId(String listingId);

        public abstract Builder setProgramId(String programId);

        public abstract Builder setMediaGroupId(String mediaGroupId);

        public abstract PromotionTrackingBundle build();
    }
}
