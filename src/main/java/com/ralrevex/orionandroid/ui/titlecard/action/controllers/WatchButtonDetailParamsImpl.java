/*
 * Concrete immutable implementation of WatchButtonDetailParams, together with its builder.
 * Instances come only from BuilderImpl.build, because the constructor is private. build checks
 * that both properties were set, and setPlaybackRawData refuses null, so playbackRawData is never
 * null in a built instance and equals, hashCode and toString can use it directly.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.interfaces.titlecard.IPlaybackRawData;

final class WatchButtonDetailParamsImpl extends WatchButtonDetailParams {

    private final boolean startOverAvailable;
    private final IPlaybackRawData playbackRawData;

    private WatchButtonDetailParamsImpl(boolean startOverAvailable, IPlaybackRawData playbackRawData) {
        this.startOverAvailable = startOverAvailable;
        this.playbackRawData = playbackRawData;
    }

    @Override
    public final boolean isStartOverAvailable() {
        return startOverAvailable;
    }

    @NonNull
    @Override
    public final IPlaybackRawData getPlaybackRawData() {
        return playbackRawData;
    }

    @Override
    public final String toString() {
        return "WatchButtonDetailParams{" + "startOverAvailable=" + startOverAvailable + ", " + "playbackRawData=" + playbackRawData + "}";
    }

    /**
     * Compares with any WatchButtonDetailParams through its accessors, not only with this class,
     * so equality holds across implementations that hold equal values.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof WatchButtonDetailParams) {
            WatchButtonDetailParams that = (WatchButtonDetailParams) o;
            return startOverAvailable == that.isStartOverAvailable() && playbackRawData.equals(that.getPlaybackRawData());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each property is folded in after multiplying by 1000003; 1231 and 1237 are the values
        // Boolean.hashCode gives for true and false.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= startOverAvailable ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= playbackRawData.hashCode();
        return h$;
    }

    static final class BuilderImpl extends WatchButtonDetailParams.Builder {
        /**
         * Boxed so that null means not yet set, which build reports.
         */
        private Boolean startOverAvailable;
        private IPlaybackRawData playbackRawData;

        @Override
        public final WatchButtonDetailParams.Builder setStartOverAvailable(boolean startOverAvailable) {
            this.startOverAvailable = startOverAvailable;
            return this;
        }

        @Override
        public final WatchButtonDetailParams.Builder setPlaybackRawData(IPlaybackRawData playbackRawData) {
            // Fails at once, so a null never reaches build or the instance.
            if (playbackRawData == null) {
                throw new NullPointerException("Null playbackRawData");
            }
            this.playbackRawData = playbackRawData;
            return this;
        }

        @Override
        public final WatchButtonDetailParams build() {
            // Collects the name of every unset property before failing. For example, with nothing
            // set the message is "Missing required properties: startOverAvailable
            // playbackRawData". Through builder(), only playbackRawData can be missing.
            String missing = "";
            if (this.startOverAvailable == null) {
                missing += " startOverAvailable";
            }
            if (this.playbackRawData == null) {
                missing += " playbackRawData";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new WatchButtonDetailParamsImpl(
                    this.startOverAvailable, this.playbackRawData);
        }
    }


}
