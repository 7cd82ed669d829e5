package com.ralrevex.orionandroid.viewmodel.watchtv;

import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IPermissionModel;

/**
 * Stream model whose builder satisfies IStreamModel.Builder by forwarding each interface setter to
 * its AutoValue with-setter.
 */
// Its AutoValue classes stand beside it as source: the processor, which takes none of its builder's names, is not run on it.
abstract class AutoStreamModel implements IStreamModel {

    /**
     * Every property gets a default, so build never fails on an unset value. The defaults are: not
     * live, no scrub or start-over, default playback position, not entitled, empty station id.
     */
    public static AutoStreamModelBuilder createBuilder() {
        return new StreamModelValue.Builder()
                .withScrubAvailable(false)
                .withLive(false)
                .withStartOverAvailable(false)
                .withPlaybackPosition(IStreamModel.IPlaybackPosition.Impl.getBuilder().build())
                .withPermissionModel(IPermissionModel.Impl.getNotEntitledBuilder().build())
                .withStationId("");
    }

    abstract static class AutoStreamModelBuilder implements Builder {
        public abstract AutoStreamModelBuilder withPlaybackPosition(IPlaybackPosition playbackPosition);

        public abstract AutoStreamModelBuilder withLive(boolean b);

        public abstract AutoStreamModelBuilder withPermissionModel(IPermissionModel permissionModel);

        public abstract AutoStreamModelBuilder withScrubAvailable(boolean b);

        public abstract AutoStreamModelBuilder withStartOverAvailable(boolean b);

        public abstract AutoStreamModelBuilder withStationId(String stationId);

        public abstract AutoStreamModel buildStreamModel();

        /**
         * The interface setters return the same builder as the with-setters, so calls from both
         * sets can be chained on one builder.
         */
        @Override
        public IStreamModel.Builder setLive(boolean b) {
            return withLive(b);
        }

        @Override
        public IStreamModel.Builder setPermissionModel(IPermissionModel permissionModel) {
            return withPermissionModel(permissionModel);
        }

        @Override
        public IStreamModel.Builder setPlaybackPosition(IPlaybackPosition playbackPosition) {
            return withPlaybackPosition(playbackPosition);
        }

        @Override
        public IStreamModel.Builder setScrubAvailable(boolean b) {
            return withScrubAvailable(b);
        }

        @Override
        public IStreamModel.Builder setStartOverAvailable(boolean b) {
            return withStartOverAvailable(b);
        }

        @Override
        public IStreamModel.Builder setStationId(String stationId) {
            return withStationId(stationId);
        }

        @Override
        public IStreamModel build() {
            return buildStreamModel();
        }
    }
}
