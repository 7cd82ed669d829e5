/*
 * Immutable event built only through its Builder, whose setters each return the builder so that
 * calls can chain. Gson reads the final fields directly because there are no getters. An unset
 * field keeps its Java default: zero for the numbers, null for the ids.
 */
package com.ralrevex.orionandroid.model.unspecified;

import com.google.gson.annotations.SerializedName;

/**
 * A learn action posted to the recommendation engine: what the user did (action id), when (server
 * time in seconds) and on what (a listing or a media group, with its content source: "1" for a
 * listing, "2" for on demand).
 */
public class LearnEventModel {

    @SerializedName("actionId")
    private final int actionId;

    @SerializedName("actionTime")
    private final long actionTime;

    @SerializedName("contentSourceId")
    private final String contentSourceId;

    @SerializedName("listingId")
    private final String listingId;

    @SerializedName("mediaGroupId")
    private final String mediaGroupId;

    /**
     * Copies every value, so later setter calls on the same builder do not change an event already
     * built.
     */
    private LearnEventModel(Builder builder) {
        actionId = builder.actionId;
        actionTime = builder.actionTime;
        contentSourceId = builder.contentSourceId;
        listingId = builder.listingId;
        mediaGroupId = builder.mediaGroupId;
    }

    /**
     * Gives a fresh builder with all fields at their defaults.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int actionId;
        private long actionTime;
        private String contentSourceId;
        private String listingId;
        private String mediaGroupId;

        private Builder() {
        }

        public Builder setActionId(int actionId) {
            this.actionId = actionId;
            return this;
        }

        /**
         * Stored as given, with no unit conversion.
         */
        public Builder setActionTime(long actionTime) {
            this.actionTime = actionTime;
            return this;
        }

        public Builder setContentSourceId(String contentSourceId) {
            this.contentSourceId = contentSourceId;
            return this;
        }

        public Builder setListingId(String listingId) {
            this.listingId = listingId;
            return this;
        }

        public Builder setMediaGroupId(String mediaGroupId) {
            this.mediaGroupId = mediaGroupId;
            return this;
        }

        /**
         * No checks are made here: an event may be built with a zero action id or time, or with
         * both ids null.
         */
        public LearnEventModel build() {
            return new LearnEventModel(this);
        }
    }
}
