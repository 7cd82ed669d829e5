/*
 * Holds the values the player opens a stream with. They are set once through the nested Builder
 * and read through the IVideoModel getters. builder() returns a fresh Builder whose setters chain
 * in any order, and build() copies the builder's current fields into a new model. Only the stream
 * is checked, so every other field stays null unless a setter gave it a value.
 */
package com.ralrevex.orionandroid.viewmodel.video;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.model.MediaType;

/**
 * Immutable IVideoModel. Only the stream is required.
 */
public final class VideoModel implements IVideoModel {

    private final String closePlaybackSessionUrl;
    private final MediaType contentType;
    private final String contentLocator;
    private final String protection;
    private final String stream;

    /**
     * Each builder field is copied here, so later setter calls on the same builder do not reach a
     * model that is already built.
     */
    private VideoModel(Builder builder) {
        closePlaybackSessionUrl = builder.closePlaybackSessionUrl;
        contentType = builder.contentType;
        contentLocator = builder.contentLocator;
        protection = builder.protection;
        stream = builder.stream;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    @Override
    public String getClosePlaybackSessionUrl() {
        return closePlaybackSessionUrl;
    }

    @Override
    public MediaType getContentType() {
        return contentType;
    }

    @Nullable
    @Override
    public String getContentLocator() {
        return contentLocator;
    }

    @Nullable
    @Override
    public String getProtection() {
        return protection;
    }

    @Override
    public String getStream() {
        return stream;
    }

    /**
     * The builder is mutable and unchecked until build(). One builder can produce several models,
     * each with the values set at that moment.
     */
    public static final class Builder {
        private String closePlaybackSessionUrl;
        private MediaType contentType;
        private String contentLocator;
        private String protection;
        private String stream;

        public Builder setClosePlaybackSessionUrl(String closePlaybackSessionUrl) {
            this.closePlaybackSessionUrl = closePlaybackSessionUrl;
            return this;
        }

        public Builder setContentType(MediaType contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setContentLocator(String contentLocator) {
            this.contentLocator = contentLocator;
            return this;
        }

        public Builder setProtection(String protection) {
            this.protection = protection;
            return this;
        }

        public Builder setStream(String stream) {
            this.stream = stream;
            return this;
        }

        /**
         * Throws IllegalStateException when no stream was set.
         */
        public VideoModel build() {
            // Only null is rejected; any other stream value is accepted as it is.
            if (stream == null) {
                throw new IllegalStateException("Missing required properties: stream");
            }
            return new VideoModel(this);
        }
    }
}
