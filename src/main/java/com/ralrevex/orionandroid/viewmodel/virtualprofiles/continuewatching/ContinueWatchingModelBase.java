/*
 * Declares the abstract continue-watching tile model and its builder, whose concrete
 * implementation is ContinueWatchingModelValue in the same package. builder() returns that
 * concrete builder with watched already set to false. Callers fill in the rest through either the
 * withX methods or the AutoBuilder setX methods from IVPContinueWatchingModel. Every setX forwards
 * to its withX twin, so both naming schemes write the same builder state. buildValue() or build()
 * then validates that state and produces an immutable value.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching;

import com.ralrevex.orionandroid.viewmodel.tile.ITileImage;
import com.ralrevex.orionandroid.viewmodel.tile.ITileTextLine;

// Its AutoValue classes stand beside it as source: the processor, which takes none of its builder's names, is not run on it.
abstract class ContinueWatchingModelBase implements IVPContinueWatchingModel {
    static Builder builder() {
        // Because watched is preset here, buildValue never reports watched as missing for builders
        // obtained this way; watchPercent and moreDetailsParams still have to be supplied, or
        // building throws IllegalStateException.
        return new ContinueWatchingModelValue.Builder()
                .withWatched(false);
    }

    abstract static class Builder implements IVPContinueWatchingModel.AutoBuilder {

        public abstract Builder withImage(ITileImage image);

        public abstract Builder withPrimaryTitle(ITileTextLine primaryTitle);

        public abstract Builder withSecondaryTitle(ITileTextLine secondaryTitle);

        public abstract Builder withWatchPercent(int watchPercent);

        public abstract Builder withWatched(boolean watched);

        public abstract Builder withMoreDetailsParams(MoreDetailsParamsBase moreDetailsParams);

        public abstract Builder withStartTime(Long startTime);

        public abstract Builder withEndTime(Long endTime);

        public abstract Builder withMediaItemId(String mediaItemId);

        public abstract Builder withListingId(String listingId);

        public abstract Builder withRecordingId(String recordingId);

        public abstract Builder withShowName(String showName);

        /**
         * Returns the concrete base type; build() below widens it to the interface type the
         * AutoBuilder contract expects, so both entry points yield the same object.
         */
        public abstract ContinueWatchingModelBase buildValue();

        @Override
        public IVPContinueWatchingModel build() {
            return buildValue();
        }

        /**
         * Each AutoBuilder setter returns the result of its withX method, which is this same
         * builder, so chained calls keep changing one instance.
         */
        @Override
        public AutoBuilder setImage(ITileImage image) {
            return withImage(image);
        }

        @Override
        public AutoBuilder setPrimaryTitle(ITileTextLine primaryTitle) {
            return withPrimaryTitle(primaryTitle);
        }

        @Override
        public AutoBuilder setSecondaryTitle(ITileTextLine secondaryTitle) {
            return withSecondaryTitle(secondaryTitle);
        }

        @Override
        public AutoBuilder setWatchPercent(int watchPercent) {
            return withWatchPercent(watchPercent);
        }

        @Override
        public AutoBuilder setWatched(boolean watched) {
            return withWatched(watched);
        }

        @Override
        public AutoBuilder setMoreDetailsParams(MoreDetailsParamsBase moreDetailsParams) {
            return withMoreDetailsParams(moreDetailsParams);
        }

        @Override
        public AutoBuilder setStartTime(Long startTime) {
            return withStartTime(startTime);
        }

        @Override
        public AutoBuilder setEndTime(Long endTime) {
            return withEndTime(endTime);
        }

        @Override
        public AutoBuilder setMediaItemId(String mediaItemId) {
            return withMediaItemId(mediaItemId);
        }

        @Override
        public AutoBuilder setListingId(String listingId) {
            return withListingId(listingId);
        }

        @Override
        public AutoBuilder setRecordingId(String recordingId) {
            return withRecordingId(recordingId);
        }

        @Override
        public AutoBuilder setShowName(String showName) {
            return withShowName(showName);
        }
    }
}
