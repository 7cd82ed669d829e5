/*
 * Describes how a tile's poster is loaded. Impl is both the value and its own builder:
 * getBuilder() hands out a fresh Impl as an AutoBuilder, each setter fills one field and returns
 * the same object for chaining, and build() copies the four fields into a new Impl. Because of
 * that copy, calling setters again after build() leaves images already built unchanged.
 */
package com.ralrevex.orionandroid.viewmodel.tile;

import androidx.annotation.Nullable;

/**
 * The poster of a tile: its URL and how a failed load falls back (0 provider stub, 1 the
 * on-demand fallback in grey).
 */
public interface ITileImage {

    @Nullable
    String getUrl();

    int getImageMode();

    /** A drawable shown when there is no URL, 0 for none. */
    int getPlaceholderResourceId();

    /** A drawable shown when the URL fails to load, 0 for none. */
    int getErrorResourceId();

    interface AutoBuilder {
        AutoBuilder setUrl(String url);

        AutoBuilder setImageMode(int imageMode);

        AutoBuilder setPlaceholderResourceId(int placeholderResourceId);

        AutoBuilder setErrorResourceId(int errorResourceId);

        ITileImage build();
    }

    /**
     * Impl overrides neither equals nor hashCode, so two images with identical fields are still
     * unequal objects, unlike ITileTextLine.Impl.
     */
    final class Impl implements ITileImage, AutoBuilder {
        private String url;
        private int imageMode;
        private int placeholderResourceId;
        private int errorResourceId;

        /**
         * If no setter is called, build() gives an image with a null URL, image mode 0, and 0 for
         * both the placeholder and the error drawable.
         */
        public static AutoBuilder getBuilder() {
            return new Impl();
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public int getImageMode() {
            return imageMode;
        }

        @Override
        public int getPlaceholderResourceId() {
            return placeholderResourceId;
        }

        @Override
        public int getErrorResourceId() {
            return errorResourceId;
        }

        @Override
        public AutoBuilder setPlaceholderResourceId(int placeholderResourceId) {
            this.placeholderResourceId = placeholderResourceId;
            return this;
        }

        @Override
        public AutoBuilder setErrorResourceId(int errorResourceId) {
            this.errorResourceId = errorResourceId;
            return this;
        }

        @Override
        public AutoBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        @Override
        public AutoBuilder setImageMode(int imageMode) {
            this.imageMode = imageMode;
            return this;
        }

        /**
         * Copying into a fresh Impl, rather than returning this, keeps the builder and the built
         * image separate objects.
         */
        @Override
        public ITileImage build() {
            Impl image = new Impl();
            image.url = url;
            image.imageMode = imageMode;
            image.placeholderResourceId = placeholderResourceId;
            image.errorResourceId = errorResourceId;
            return image;
        }
    }
}
