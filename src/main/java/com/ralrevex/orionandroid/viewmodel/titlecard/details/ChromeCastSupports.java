/*
 * Turns stored casting flags into a value with one flag per playback kind, built through the
 * generated ChromeCastSupportsValue builder.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import com.ralrevex.orionandroid.interfaces.titlecard.IChromeCastSupports;

/**
 * Which kinds of playback may be cast, one flag a kind.
 */
public abstract class ChromeCastSupports implements IChromeCastSupports {

    /**
     * Every kind starts as not supported.
     */
    public static Builder builder() {
        // Setting every kind up front means a caller who sets only some kinds still gets a
        // complete value, with the rest off.
        return new ChromeCastSupportsValue.ChromeCastSupportsBuilder()
                .setLinearSupported(false)
                .setStartOverSupported(false)
                .setReplaySupported(false)
                .setVodSupported(false)
                .setNdvrSupported(false);
    }

    /**
     * Linear, start-over, replay and nDVR casting follow the channel; VOD follows the provider.
     */
    public static ChromeCastSupports fromDetails(ChromeCastSupportsDetails details) {
        // Each detail maps to the kind of the same name, so start-over casting follows the
        // channel's start-over flag.
        return builder()
                .setLinearSupported(details.isChannelSupportedForLinear())
                .setStartOverSupported(details.isChannelSupportedForStartover())
                .setReplaySupported(details.isChannelSupportedForReplay())
                .setVodSupported(details.isProviderSupportedForVod())
                .setNdvrSupported(details.isChannelSupportedForNdvr())
                .build();
    }

    /**
     * Implemented by ChromeCastSupportsValue.ChromeCastSupportsBuilder; each setter returns the
     * builder so calls chain.
     */
    public abstract static class Builder {
        public abstract Builder setLinearSupported(boolean isLinearSupported);

        public abstract Builder setStartOverSupported(boolean isStartOverSupported);

        public abstract Builder setReplaySupported(boolean isReplaySupported);

        public abstract Builder setVodSupported(boolean isVodSupported);

        public abstract Builder setNdvrSupported(boolean isNdvrSupported);

        public abstract ChromeCastSupports build();
    }
}
