package com.ralrevex.orionandroid.viewmodel.watchtv;

import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IPermissionModel;

/**
 * The stream model's value type; StreamModelValue holds the fields. Its builder starts as an
 * empty stream: no station, nothing available, positions at 0 and the default (entitled)
 * permissions, so a caller sets only what it knows.
 */
abstract class AutoStreamModel implements IStreamModel {

    static AutoStreamModelBuilder createBuilder() {
        AutoStreamModelBuilder builder = new StreamModelValue.Builder();
        builder.withStationId("")
                .withScrubAvailable(false)
                .withLive(false)
                .withStartOverAvailable(false)
                .withPlaybackPosition(IPlaybackPosition.Impl.getBuilder().build())
                .withPermissionModel(IPermissionModel.Impl.getEntitledBuilder().build());
        return builder;
    }

    abstract static class AutoStreamModelBuilder implements IStreamModel.Builder {

        public abstract AutoStreamModelBuilder withStationId(String stationId);

        public abstract AutoStreamModelBuilder withScrubAvailable(boolean scrubAvailable);

        public abstract AutoStreamModelBuilder withLive(boolean live);

        public abstract AutoStreamModelBuilder withStartOverAvailable(boolean startOverAvailable);

        public abstract AutoStreamModelBuilder withPlaybackPosition(IPlaybackPosition playbackPosition);

        public abstract AutoStreamModelBuilder withPermissionModel(IPermissionModel permissionModel);

        public abstract AutoStreamModel buildStreamModel();
    }
}
