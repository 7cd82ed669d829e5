/*
 * Holds an immutable line of tile text with a contrast flag. The constructor is private, so every
 * instance comes from Builder.build(). Two lines are equal when both text and contrast match, and
 * hashCode hashes the same two values, so equal lines hash alike.
 */
package com.ralrevex.horizon.ui.landing;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * A tile's line of text; made through {@link #builder()}.
 */
public final class TileLine implements ITileLine {

    @Nullable
    private final String text;
    private final boolean contrast;

    private TileLine(@Nullable String text, boolean contrast) {
        this.text = text;
        this.contrast = contrast;
    }

    /**
     * A line without text, and without contrast unless set.
     */
    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    @Override
    public String getText() {
        return text;
    }

    @Override
    public boolean isContrast() {
        return contrast;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TileLine)) {
            return false;
        }
        TileLine that = (TileLine) o;
        // Objects.equals treats two null texts as equal, so two textless lines with the same
        // contrast compare equal.
        return contrast == that.contrast && Objects.equals(text, that.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, contrast);
    }

    public static final class Builder {
        @Nullable
        private String text;
        private boolean contrast;

        private Builder() {
        }

        public Builder setText(@Nullable String text) {
            this.text = text;
            return this;
        }

        public Builder setContrast(boolean contrast) {
            this.contrast = contrast;
            return this;
        }

        /**
         * Each call makes a new line from the builder's current values, so reusing the builder
         * after build leaves earlier lines unchanged.
         */
        public TileLine build() {
            return new TileLine(text, contrast);
        }
    }
}
