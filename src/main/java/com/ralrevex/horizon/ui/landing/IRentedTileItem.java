/*
 * Describes a rented title's tile through getters, and provides a mutable Impl that a caller fills
 * through chained setters before passing it on as the interface. Impl keeps one field for each
 * getter and returns it exactly as stored. Unset strings and rentalEnd therefore stay null, unset
 * flags stay false and progress stays zero.
 */
package com.ralrevex.horizon.ui.landing;

import androidx.annotation.Nullable;

/**
 * A tile of a rented title.
 */
public interface IRentedTileItem {

    String getTitle();

    String getSecondaryTitle();

    String getProvider();

    String getPoster();

    @Nullable
    String getImageUrlPortrait();

    /**
     * When the rental ends, in milliseconds.
     */
    @Nullable
    Long getRentalEnd();

    String getSeriesNumber();

    String getSeriesEpisodeNumber();

    int getProgressPercent();

    boolean isSeries();

    boolean isAvailable();

    boolean isAdult();

    boolean isWatched();

    /**
     * A rented tile's values, set one by one.
     */
    final class Impl implements IRentedTileItem {
        /**
         * Each field backs the getter of the same meaning; no setter checks or defaults its value.
         */
        private String title;
        private String secondaryTitle;
        private String provider;
        private String poster;
        private String imageUrlPortrait;
        /**
         * Boxed so it can hold the null that the Nullable getter allows.
         */
        private Long rentalEnd;
        private String seriesNumber;
        private String seriesEpisodeNumber;
        /**
         * Stored as given; nothing clamps it to a 0–100 range.
         */
        private int progressPercent;
        private boolean series;
        private boolean available;
        private boolean adult;
        private boolean watched;

        /**
         * Each setter returns this, so calls chain: new Impl().setTitle(t).setProgressPercent(40)
         * sets both fields on one instance and returns it.
         */
        public Impl setTitle(String title) {
            this.title = title;
            return this;
        }

        public Impl setSecondaryTitle(String secondaryTitle) {
            this.secondaryTitle = secondaryTitle;
            return this;
        }

        public Impl setProvider(String provider) {
            this.provider = provider;
            return this;
        }

        public Impl setPoster(String poster) {
            this.poster = poster;
            return this;
        }

        public Impl setImageUrlPortrait(@Nullable String imageUrlPortrait) {
            this.imageUrlPortrait = imageUrlPortrait;
            return this;
        }

        public Impl setRentalEnd(@Nullable Long rentalEnd) {
            this.rentalEnd = rentalEnd;
            return this;
        }

        public Impl setSeriesNumber(String seriesNumber) {
            this.seriesNumber = seriesNumber;
            return this;
        }

        public Impl setSeriesEpisodeNumber(String seriesEpisodeNumber) {
            this.seriesEpisodeNumber = seriesEpisodeNumber;
            return this;
        }

        public Impl setProgressPercent(int progressPercent) {
            this.progressPercent = progressPercent;
            return this;
        }

        /**
         * The flag setters take the is-prefix of their getters and overload them by the boolean
         * argument; setWatched keeps the set-prefix.
         */
        public Impl isSeries(boolean series) {
            this.series = series;
            return this;
        }

        public Impl isAvailable(boolean available) {
            this.available = available;
            return this;
        }

        public Impl isAdult(boolean adult) {
            this.adult = adult;
            return this;
        }

        public Impl setWatched(boolean watched) {
            this.watched = watched;
            return this;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSecondaryTitle() {
            return secondaryTitle;
        }

        @Override
        public String getProvider() {
            return provider;
        }

        @Override
        public String getPoster() {
            return poster;
        }

        @Nullable
        @Override
        public String getImageUrlPortrait() {
            return imageUrlPortrait;
        }

        @Nullable
        @Override
        public Long getRentalEnd() {
            return rentalEnd;
        }

        @Override
        public String getSeriesNumber() {
            return seriesNumber;
        }

        @Override
        public String getSeriesEpisodeNumber() {
            return seriesEpisodeNumber;
        }

        @Override
        public int getProgressPercent() {
            return progressPercent;
        }

        @Override
        public boolean isSeries() {
            return series;
        }

        @Override
        public boolean isAvailable() {
            return available;
        }

        @Override
        public boolean isAdult() {
            return adult;
        }

        @Override
        public boolean isWatched() {
            return watched;
        }
    }
}
