/*
 * Immutable license request value with three required strings (device id, signature, challenge)
 * and six optional ones (content, channel, listing, media item, recording id, offline flag).
 * Values reach it either straight through the constructor or through the nested builder, which
 * collects them and passes them on in the same order to AutoValue_LicenseModel. Equality and
 * hashing read all nine values, so two models with the same values match no matter how each was
 * built.
 */
package com.ralrevex.orionandroid.model.license;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Subclasses get every field, accessor and value method from here; it only fixes how values are
 * stored and compared.
 */
abstract class BaseLicenseModel extends LicenseModel {

    /**
     * Required values fail fast with NullPointerException, so no instance can ever hold a null
     * device id, signature or challenge; the optional six are stored as given, null included.
     */
    BaseLicenseModel(String deviceId, String signature, String challenge,
                     @Nullable String contentId, @Nullable String channelId, @Nullable String listingId,
                     @Nullable String mediaItemId, @Nullable String ndvrRecordingId, @Nullable Boolean offlineLicenseKey) {
        if (deviceId == null) {
            throw new NullPointerException("Null deviceId");
        }
        this.deviceId = deviceId;
        if (signature == null) {
            throw new NullPointerException("Null signature");
        }
        this.signature = signature;
        if (challenge == null) {
            throw new NullPointerException("Null challenge");
        }
        this.challenge = challenge;
        this.contentId = contentId;
        this.channelId = channelId;
        this.listingId = listingId;
        this.mediaItemId = mediaItemId;
        this.ndvrRecordingId = ndvrRecordingId;
        this.offlineLicenseKey = offlineLicenseKey;
    }

    @Override
    @SerializedName("deviceId")
    public String getDeviceId() {
        return this.deviceId;
    }

    private final String deviceId;

    @Override
    @SerializedName("signature")
    public String getSignature() {
        return this.signature;
    }

    private final String signature;

    @Override
    @SerializedName("challenge")
    public String getChallenge() {
        return this.challenge;
    }

    private final String challenge;

    @SerializedName("contentId")
    @Nullable
    @Override
    public String getContentId() {
        return this.contentId;
    }

    private final String contentId;

    @SerializedName("channelId")
    @Nullable
    @Override
    public String getChannelId() {
        return this.channelId;
    }

    private final String channelId;

    @SerializedName("listingId")
    @Nullable
    @Override
    public String getListingId() {
        return this.listingId;
    }

    private final String listingId;

    @SerializedName("mediaItemId")
    @Nullable
    @Override
    public String getMediaItemId() {
        return this.mediaItemId;
    }

    private final String mediaItemId;

    /**
     * The annotation name here is "recordingId", not the getter's own name, and the offline flag
     * below uses "offline".
     */
    @SerializedName("recordingId")
    @Nullable
    @Override
    public String getNdvrRecordingId() {
        return this.ndvrRecordingId;
    }

    private final String ndvrRecordingId;

    @SerializedName("offline")
    @Nullable
    @Override
    public Boolean getOfflineLicenseKey() {
        return this.offlineLicenseKey;
    }

    /**
     * A boxed Boolean, so "not given" (null) stays distinct from false.
     */
    private final Boolean offlineLicenseKey;

    @Override
    public String toString() {
        return "LicenseModel{"
            + "deviceId=" + this.deviceId + ", "
            + "signature=" + this.signature + ", "
            + "challenge=" + this.challenge + ", "
            + "contentId=" + this.contentId + ", "
            + "channelId=" + this.channelId + ", "
            + "listingId=" + this.listingId + ", "
            + "mediaItemId=" + this.mediaItemId + ", "
            + "ndvrRecordingId=" + this.ndvrRecordingId + ", "
            + "offlineLicenseKey=" + this.offlineLicenseKey
            + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any LicenseModel is accepted and compared through its getters, not its fields, so a
        // model from another subclass can still be equal.
        if (o instanceof LicenseModel) {
            LicenseModel that = (LicenseModel) o;
            // The three required fields are dereferenced without a null check, which the
            // constructor allows; each optional field is compared null-safely, so two nulls count
            // as equal and null against a value does not.
            return (this.deviceId.equals(that.getDeviceId()))
                && (this.signature.equals(that.getSignature()))
                && (this.challenge.equals(that.getChallenge()))
                && (this.contentId == null
                ? that.getContentId() == null : this.contentId.equals(that.getContentId()))
                && (this.channelId == null
                ? that.getChannelId() == null : this.channelId.equals(that.getChannelId()))
                && (this.listingId == null
                ? that.getListingId() == null : this.listingId.equals(that.getListingId()))
                && (this.mediaItemId == null
                ? that.getMediaItemId() == null : this.mediaItemId.equals(that.getMediaItemId()))
                && (this.ndvrRecordingId == null
                ? that.getNdvrRecordingId() == null
                : this.ndvrRecordingId.equals(that.getNdvrRecordingId()))
                && (this.offlineLicenseKey == null
                ? that.getOfflineLicenseKey() == null
                : this.offlineLicenseKey.equals(that.getOfflineLicenseKey()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and then XORs in one field, in the same order as equals,
        // with 0 for a null field; ints overflow and wrap, which does no harm since equal models
        // still hash alike.
        int h = 1;
        h *= 1000003;
        h ^= this.deviceId.hashCode();
        h *= 1000003;
        h ^= this.signature.hashCode();
        h *= 1000003;
        h ^= this.challenge.hashCode();
        h *= 1000003;
        h ^= (this.contentId == null) ? 0 : this.contentId.hashCode();
        h *= 1000003;
        h ^= (this.channelId == null) ? 0 : this.channelId.hashCode();
        h *= 1000003;
        h ^= (this.listingId == null) ? 0 : this.listingId.hashCode();
        h *= 1000003;
        h ^= (this.mediaItemId == null) ? 0 : this.mediaItemId.hashCode();
        h *= 1000003;
        h ^= (this.ndvrRecordingId == null) ? 0 : this.ndvrRecordingId.hashCode();
        h *= 1000003;
        h ^= (this.offlineLicenseKey == null) ? 0 : this.offlineLicenseKey.hashCode();
        return h;
    }

    /**
     * Collects values in any order and checks the required ones only at build time; one builder
     * may be reused, and each build takes its current values.
     */
    static final class LicenseModelBuilder extends LicenseModel.Builder {
        private String deviceId;
        private String signature;
        private String challenge;
        private String contentId;
        private String channelId;
        private String listingId;
        private String mediaItemId;
        private String ndvrRecordingId;
        private Boolean offlineLicenseKey;

        LicenseModelBuilder() {
        }

        /**
         * Setters for required fields reject null at once, while the optional setters below accept
         * null to clear a value; each setter returns this so calls can be chained.
         */
        @Override
        public final Builder setDeviceId(String deviceId) {
            if (deviceId == null) {
                throw new NullPointerException("Null deviceId");
            }
            this.deviceId = deviceId;
            return this;
        }

        @Override
        public final Builder setSignature(String signature) {
            if (signature == null) {
                throw new NullPointerException("Null signature");
            }
            this.signature = signature;
            return this;
        }

        @Override
        public final Builder setChallenge(String challenge) {
            if (challenge == null) {
                throw new NullPointerException("Null challenge");
            }
            this.challenge = challenge;
            return this;
        }

        @Override
        public final Builder setContentId(@Nullable String contentId) {
            this.contentId = contentId;
            return this;
        }

        @Override
        public final Builder setChannelId(@Nullable String channelId) {
            this.channelId = channelId;
            return this;
        }

        @Override
        public final Builder setListingId(@Nullable String listingId) {
            this.listingId = listingId;
            return this;
        }

        @Override
        public final Builder setMediaItemId(@Nullable String mediaItemId) {
            this.mediaItemId = mediaItemId;
            return this;
        }

        @Override
        public final Builder setNdvrRecordingId(@Nullable String ndvrRecordingId) {
            this.ndvrRecordingId = ndvrRecordingId;
            return this;
        }

        @Override
        public final Builder setOfflineLicenseKey(@Nullable Boolean offlineLicenseKey) {
            this.offlineLicenseKey = offlineLicenseKey;
            return this;
        }

        @Override
        public final LicenseModel build() {
            // Every absent required name is appended with a leading space, so a builder with only
            // a device id fails with "Missing required properties: signature challenge", naming
            // all gaps at once rather than only the first.
            String missing = "";
            if (this.deviceId == null) {
                missing += " deviceId";
            }
            if (this.signature == null) {
                missing += " signature";
            }
            if (this.challenge == null) {
                missing += " challenge";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Argument order must match the constructor's parameter order, since the three
            // required and six optional values sit side by side as same-typed Strings.
            return new AutoValue_LicenseModel(
                this.deviceId,
                this.signature,
                this.challenge,
                this.contentId,
                this.channelId,
                this.listingId,
                this.mediaItemId,
                this.ndvrRecordingId,
                this.offlineLicenseKey);
        }

    }

}
