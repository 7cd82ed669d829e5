/*
 * Describes one continue watching tile as read-only getters, with a matching AutoBuilder whose
 * setters return the builder for chaining. Impl.getBuilder is the entry point: it hands out a
 * builder from ContinueWatchingModelBase, and build produces the tile.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching;

import com.ralrevex.orionandroid.viewmodel.tile.ITileImage;
import com.ralrevex.orionandroid.viewmodel.tile.ITileTextLine;

/**
 * One tile of the profile's continue watching section: what it shows, how far it was watched, and
 * what opens its details.
 */
public interface IVPContinueWatchingModel {

    ITileImage getImage();

    ITileTextLine getPrimaryTitle();

    ITileTextLine getSecondaryTitle();

    int getWatchPercent();

    boolean isWatched();

    /**
     * Typed as the concrete MoreDetailsParamsBase rather than the IMoreDetailsParams interface,
     * and the builder setter takes the same type.
     */
    MoreDetailsParamsBase getMoreDetailsParams();

    /**
     * Start and end are boxed Longs, so unlike the watch percent they can hold null.
     */
    Long getStartTime();

    Long getEndTime();

    /**
     * Media item, listing and recording ids are separate getters with separate setters on the
     * builder.
     */
    String getMediaItemId();

    String getListingId();

    String getRecordingId();

    String getShowName();

    /**
     * Holder for the static factory; the private constructor keeps it from being instantiated.
     */
    final class Impl {

        private Impl() {
        }

        /**
         * Callers obtain builders here rather than naming ContinueWatchingModelBase directly.
         */
        public static AutoBuilder getBuilder() {
            return ContinueWatchingModelBase.builder();
        }
    }

    interface AutoBuilder {
        AutoBuilder setImage(ITileImage image);

        AutoBuilder setPrimaryTitle(ITileTextLine primaryTitle);

        AutoBuilder setSecondaryTitle(ITileTextLine secondaryTitle);

        AutoBuilder setWatchPercent(int watchPercent);

        AutoBuilder setWatched(boolean watched);

        AutoBuilder setMoreDetailsParams(MoreDetailsParamsBase moreDetailsParams);

        AutoBuilder setStartTime(Long startTime);

        AutoBuilder setEndTime(Long endTime);

        AutoBuilder setMediaItemId(String mediaItemId);

        AutoBuilder setListingId(String listingId);

        AutoBuilder setRecordingId(String recordingId);

        AutoBuilder setShowName(String showName);

        /**
         * Returns the interface type, so callers see only the getters above.
         */
        IVPContinueWatchingModel build();
    }
}
