/*
 * Describes a stream's playback position, station, start-over, live and scrub flags and permission
 * model, with builders for the model and for its playback position. The static helpers in Impl
 * copy every property of an existing model into a fresh builder and change one, so updates produce
 * new instances instead of changing the given one.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IPermissionModel;

public interface IStreamModel {

    @NonNull
    IPlaybackPosition getPlaybackPosition();

    String getStationId();

    boolean isStartOverAvailable();

    boolean isLive();

    boolean isScrubAvailable();

    @NonNull
    IPermissionModel getPermissionModel();

    interface IPlaybackPosition {

        long getPlayerPosition();

        long getPlayerPositionInTimeline();

        long getStreamDuration();

        final class Impl {
            private Impl() {
                // private constructor
            }

            /**
             * PlaybackPosition's builder starts all three values at 0, so values that are never
             * set read as 0.
             */
            public static Builder getBuilder() {
                return PlaybackPosition.builder();
            }
        }

        interface Builder {

            Builder setPlayerPosition(long position);

            Builder setPlayerPositionInTimeline(long positionInTimeline);

            Builder setStreamDuration(long duration);

            IPlaybackPosition build();

        }

    }

    final class Impl {

        private Impl() {
            // private constructor
        }

        /**
         * All six properties are copied; a property added to the model must also be copied here,
         * or the update helpers will drop it.
         */
        private static Builder copyToBuilder(IStreamModel v) {
            return getBuilder()
                    .setPlaybackPosition(v.getPlaybackPosition())
                    .setStationId(v.getStationId())
                    .setStartOverAvailable(v.isStartOverAvailable())
                    .setLive(v.isLive())
                    .setScrubAvailable(v.isScrubAvailable())
                    .setPermissionModel(v.getPermissionModel());
        }

        public static Builder getBuilder() {
            return AutoStreamModel.createBuilder();
        }

        public static IStreamModel updatePlaybackPosition(IStreamModel value, IPlaybackPosition playbackPosition) {
            return copyToBuilder(value).setPlaybackPosition(playbackPosition).build();
        }

        public static IStreamModel updateStartOverAvailability(IStreamModel value, boolean isStartOverAvailable) {
            return copyToBuilder(value).setStartOverAvailable(isStartOverAvailable).build();
        }

        /**
         * Only the live flag is set; every other property keeps whatever the builder starts with.
         */
        public static IStreamModel getEmptyLiveModel() {
            return getBuilder().setLive(true).build();
        }

    }

    /**
     * Each setter returns the builder so calls chain; build creates the model.
     */
    interface Builder {

        Builder setPlaybackPosition(IPlaybackPosition playbackPosition);
        Builder setStationId(String id);
        Builder setStartOverAvailable(boolean isStartOverAvailable);
        Builder setLive(boolean isLive);
        Builder setScrubAvailable(boolean isScrubAvailable);
        Builder setPermissionModel(IPermissionModel permissionModel);

        IStreamModel build();

    }

}
