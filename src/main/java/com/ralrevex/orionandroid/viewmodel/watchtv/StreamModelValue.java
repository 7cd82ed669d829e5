/*
 * Immutable stream description holding a station id, scrub, live and start-over flags, a playback
 * position and a permission model. Its Builder has two setter families: the IStreamModel.Builder
 * set methods forward to the AutoStreamModelBuilder with methods, and build forwards to
 * buildStreamModel, so every path goes through the same null and completeness checks. equals and
 * hashCode include the nested playback position and permission model, so their results depend on
 * those objects' own equals and hashCode.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IPermissionModel;

final class StreamModelValue extends AutoStreamModel {

    private final String stationId;
    private final boolean scrubAvailable;
    private final boolean live;
    private final boolean startOverAvailable;
    private final IStreamModel.IPlaybackPosition playbackPosition;
    private final IPermissionModel permissionModel;

    /**
     * Private, so instances come only from Builder.buildStreamModel, which has checked every
     * field.
     */
    private StreamModelValue(String stationId, boolean scrubAvailable, boolean live, boolean startOverAvailable,
            IStreamModel.IPlaybackPosition playbackPosition, IPermissionModel permissionModel) {
        this.stationId = stationId;
        this.scrubAvailable = scrubAvailable;
        this.live = live;
        this.startOverAvailable = startOverAvailable;
        this.playbackPosition = playbackPosition;
        this.permissionModel = permissionModel;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any AutoStreamModel is compared through its getters; the nested playback position and
        // permission model are compared with their own equals.
        if (o instanceof AutoStreamModel) {
            AutoStreamModel model = (AutoStreamModel) o;
            return stationId.equals(model.getStationId()) && scrubAvailable == model.isScrubAvailable()
                    && live == model.isLive() && startOverAvailable == model.isStartOverAvailable()
                    && playbackPosition.equals(model.getPlaybackPosition())
                    && permissionModel.equals(model.getPermissionModel());
        }
        return false;
    }

    /**
     * The NonNull promise holds because the builder rejects null for this field and refuses to
     * build while it is unset.
     */
    @NonNull
    @Override
    public final IPermissionModel getPermissionModel() {
        return permissionModel;
    }

    @NonNull
    @Override
    public final IStreamModel.IPlaybackPosition getPlaybackPosition() {
        return playbackPosition;
    }

    @Override
    public final String getStationId() {
        return stationId;
    }

    @Override
    public final int hashCode() {
        // Fields are mixed in declaration order with the multiplier 1000003, and booleans map to
        // 1231 or 1237, matching the fields used by equals.
        int h = 1000003;
        h ^= stationId.hashCode();
        h *= 1000003;
        h ^= scrubAvailable ? 1231 : 1237;
        h *= 1000003;
        h ^= live ? 1231 : 1237;
        h *= 1000003;
        h ^= startOverAvailable ? 1231 : 1237;
        h *= 1000003;
        h ^= playbackPosition.hashCode();
        h *= 1000003;
        h ^= permissionModel.hashCode();
        return h;
    }

    @Override
    public final boolean isLive() {
        return live;
    }

    @Override
    public final boolean isScrubAvailable() {
        return scrubAvailable;
    }

    @Override
    public final boolean isStartOverAvailable() {
        return startOverAvailable;
    }

    @Override
    public final String toString() {
        return "StreamModel{stationId=" + stationId + ", scrubAvailable=" + scrubAvailable + ", live=" + live
                + ", startOverAvailable=" + startOverAvailable + ", playbackPosition=" + playbackPosition
                + ", permissionModel=" + permissionModel + "}";
    }

    static final class Builder extends AutoStreamModel.AutoStreamModelBuilder {
        private String stationId;
        /**
         * Boxed so null marks a flag never set; false counts as set.
         */
        private Boolean scrubAvailable;
        private Boolean live;
        private Boolean startOverAvailable;
        private IStreamModel.IPlaybackPosition playbackPosition;
        private IPermissionModel permissionModel;

        @Override
        public final AutoStreamModel.AutoStreamModelBuilder withPermissionModel(IPermissionModel permissionModel) {
            // Null is rejected at set time with a message naming the field, so the build check
            // catches only a setter never called.
            if (permissionModel == null) {
                throw new NullPointerException("Null permissionModel");
            }
            this.permissionModel = permissionModel;
            return this;
        }

        @Override
        public final AutoStreamModel.AutoStreamModelBuilder withPlaybackPosition(IStreamModel.IPlaybackPosition playbackPosition) {
            if (playbackPosition == null) {
                throw new NullPointerException("Null playbackPosition");
            }
            this.playbackPosition = playbackPosition;
            return this;
        }

        @Override
        public final AutoStreamModel.AutoStreamModelBuilder withStationId(String stationId) {
            if (stationId == null) {
                throw new NullPointerException("Null stationId");
            }
            this.stationId = stationId;
            return this;
        }

        @Override
        public final AutoStreamModel.AutoStreamModelBuilder withScrubAvailable(boolean scrubAvailable) {
            // Not null-checked, since a primitive boolean cannot be null.
            this.scrubAvailable = scrubAvailable;
            return this;
        }

        @Override
        public final AutoStreamModel buildStreamModel() {
            // Collects every unset name, for example " live playbackPosition", so one exception
            // reports them all.
            String missing = "";
            if (stationId == null) {
                missing += " stationId";
            }
            if (scrubAvailable == null) {
                missing += " scrubAvailable";
            }
            if (live == null) {
                missing += " live";
            }
            if (startOverAvailable == null) {
                missing += " startOverAvailable";
            }
            if (playbackPosition == null) {
                missing += " playbackPosition";
            }
            if (permissionModel == null) {
                missing += " permissionModel";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The three Boolean flags unbox here, and the check above has shown none is null.
            return new StreamModelValue(stationId, scrubAvailable, live, startOverAvailable, playbackPosition,
                    permissionModel);
        }

        @Override
        public final AutoStreamModel.AutoStreamModelBuilder withLive(boolean live) {
            this.live = live;
            return this;
        }

        /**
         * Forwards to buildStreamModel so both entry points apply the same check.
         */
        @Override
        public final IStreamModel build() {
            return buildStreamModel();
        }

        @Override
        public final AutoStreamModel.AutoStreamModelBuilder withStartOverAvailable(boolean startOverAvailable) {
            this.startOverAvailable = startOverAvailable;
            return this;
        }

        /**
         * The set methods forward to the with methods, so both families share the null checks and
         * fields.
         */
        @Override
        public final IStreamModel.Builder setLive(boolean live) {
            return withLive(live);
        }

        @Override
        public final IStreamModel.Builder setPermissionModel(IPermissionModel permissionModel) {
            return withPermissionModel(permissionModel);
        }

        @Override
        public final IStreamModel.Builder setPlaybackPosition(IStreamModel.IPlaybackPosition playbackPosition) {
            return withPlaybackPosition(playbackPosition);
        }

        @Override
        public final IStreamModel.Builder setScrubAvailable(boolean scrubAvailable) {
            return withScrubAvailable(scrubAvailable);
        }

        @Override
        public final IStreamModel.Builder setStartOverAvailable(boolean startOverAvailable) {
            return withStartOverAvailable(startOverAvailable);
        }

        @Override
        public final IStreamModel.Builder setStationId(String stationId) {
            return withStationId(stationId);
        }
    }
}
