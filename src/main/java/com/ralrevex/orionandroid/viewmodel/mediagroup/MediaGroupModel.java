/*
 * Holds a media group's title, type and episode flag in fields that are set once. The builder
 * collects values through chained setters, and build copies them into a new model. Because the
 * constructor is private, the builder is the only way to create one.
 */
package com.ralrevex.orionandroid.viewmodel.mediagroup;

/**
 * Immutable IMediaGroupModel built by MediaGroupByIdExecutable.
 */
public final class MediaGroupModel implements IMediaGroupModel {

    private final String title;
    private final String type;
    private final boolean episodesAvailable;

    private MediaGroupModel(String title, String type, boolean episodesAvailable) {
        this.title = title;
        this.type = type;
        this.episodesAvailable = episodesAvailable;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public boolean isEpisodesAvailable() {
        return episodesAvailable;
    }

    /**
     * Fields that are never set stay null, and episodesAvailable stays false. A builder can be
     * reused: each build takes the current values, so setter calls made afterwards do not alter
     * models already built.
     */
    public static final class Builder {
        private String title;
        private String type;
        private boolean episodesAvailable;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setEpisodesAvailable(boolean episodesAvailable) {
            this.episodesAvailable = episodesAvailable;
            return this;
        }

        public MediaGroupModel build() {
            return new MediaGroupModel(title, type, episodesAvailable);
        }
    }
}
