/*
 * Abstract value type for a player licence request. Instances come only from the builder that
 * builder() returns, so callers never name a concrete class. The three required values carry no
 * Nullable mark, while the content ids and the offline flag may be null.
 */
package com.ralrevex.orionandroid.model.license;

import androidx.annotation.Nullable;

/**
 * A licence request of the player: the device, its signature and the DRM challenge, with the
 * content the licence is asked for.
 */
public abstract class LicenseModel {

    public abstract String getDeviceId();

    public abstract String getSignature();

    public abstract String getChallenge();

    /**
     * The four ids that follow are each Nullable as well.
     */
    @Nullable
    public abstract String getContentId();

    @Nullable
    public abstract String getChannelId();

    @Nullable
    public abstract String getListingId();

    @Nullable
    public abstract String getMediaItemId();

    @Nullable
    public abstract String getNdvrRecordingId();

    /**
     * Boxed, so null is a third state besides true and false, and unboxing null throws a
     * NullPointerException.
     */
    @Nullable
    public abstract Boolean getOfflineLicenseKey();

    /**
     * Each call returns a new builder, so separate requests share no builder state.
     */
    public static Builder builder() {
        return new BaseLicenseModel.LicenseModelBuilder();
    }

    public abstract static class Builder {
        public abstract Builder setDeviceId(String deviceId);

        public abstract Builder setSignature(String signature);

        public abstract Builder setChallenge(String challenge);

        public abstract Builder setContentId(@Nullable String contentId);

        public abstract Builder setChannelId(@Nullable String channelId);

        public abstract Builder setListingId(@Nullable String listingId);

        public abstract Builder setMediaItemId(@Nullable String mediaItemId);

        public abstract Builder setNdvrRecordingId(@Nullable String ndvrRecordingId);

        public abstract Builder setOfflineLicenseKey(@Nullable Boolean offlineLicenseKey);

        /**
         * Returns the LicenseModel typed value built from the setters called before it.
         */
        public abstract LicenseModel build();
    }
}
