/*
 * Holds five immutable flags, four named for a channel (linear, replay, start-over, NDVR) and one
 * for a provider (VOD), created through the nested ChromeCastSupportsDetailsBuilder. The builder
 * accepts the flags in any order. build() throws unless each flag was set, then passes the five
 * values to the private constructor. The built value compares and hashes by all five flags.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

/**
 * Final, with final fields set once, so a built instance never changes.
 */
final class ChromeCastSupportsDetailsValue extends ChromeCastSupportsDetails {
    private final boolean channelSupportedForLinear;
    private final boolean channelSupportedForReplay;
    private final boolean channelSupportedForStartover;
    private final boolean channelSupportedForNdvr;
    private final boolean providerSupportedForVod;

    /**
     * Positional booleans; swapping two still compiles, so this order must match the call in
     * build().
     */
    private ChromeCastSupportsDetailsValue(boolean channelSupportedForLinear,
                                           boolean channelSupportedForReplay,
                                           boolean channelSupportedForStartover,
                                           boolean channelSupportedForNdvr,
                                           boolean providerSupportedForVod) {
        this.channelSupportedForLinear = channelSupportedForLinear;
        this.channelSupportedForReplay = channelSupportedForReplay;
        this.channelSupportedForStartover = channelSupportedForStartover;
        this.channelSupportedForNdvr = channelSupportedForNdvr;
        this.providerSupportedForVod = providerSupportedForVod;
    }

    /**
     * Getters return the stored flags directly, with no derivation.
     */
    @Override
    public boolean isChannelSupportedForLinear() {
        return channelSupportedForLinear;
    }

    @Override
    public boolean isChannelSupportedForReplay() {
        return channelSupportedForReplay;
    }

    @Override
    public boolean isChannelSupportedForStartover() {
        return channelSupportedForStartover;
    }

    @Override
    public boolean isChannelSupportedForNdvr() {
        return channelSupportedForNdvr;
    }

    @Override
    public boolean isProviderSupportedForVod() {
        return providerSupportedForVod;
    }

    /**
     * Prints all five flags as name=value under the abstract type name ChromeCastSupportsDetails.
     */
    @Override
    public String toString() {
        return "ChromeCastSupportsDetails{"
                + "channelSupportedForLinear=" + channelSupportedForLinear + ", "
                + "channelSupportedForReplay=" + channelSupportedForReplay + ", "
                + "channelSupportedForStartover=" + channelSupportedForStartover + ", "
                + "channelSupportedForNdvr=" + channelSupportedForNdvr + ", "
                + "providerSupportedForVod=" + providerSupportedForVod
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // instanceof rejects null and any non-ChromeCastSupportsDetails. Another subclass of
        // ChromeCastSupportsDetails is equal when all five getters match, compared with == and
        // stopping at the first mismatch.
        if (o instanceof ChromeCastSupportsDetails) {
            ChromeCastSupportsDetails that = (ChromeCastSupportsDetails) o;
            return (this.channelSupportedForLinear == that.isChannelSupportedForLinear())
                    && (this.channelSupportedForReplay == that.isChannelSupportedForReplay())
                    && (this.channelSupportedForStartover == that.isChannelSupportedForStartover())
                    && (this.channelSupportedForNdvr == that.isChannelSupportedForNdvr())
                    && (this.providerSupportedForVod == that.isProviderSupportedForVod());
        }
        return false;
    }

    /**
     * Multiplies by 1000003 and XORs in 1231 for true or 1237 for false, once per flag, in the
     * order equals uses. With channelSupportedForLinear true, h is 1001100 after the first flag;
     * if it is false, h is 1001110. Equal values therefore always hash alike.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.channelSupportedForLinear ? 1231 : 1237;
        h *= 1000003;
        h ^= this.channelSupportedForReplay ? 1231 : 1237;
        h *= 1000003;
        h ^= this.channelSupportedForStartover ? 1231 : 1237;
        h *= 1000003;
        h ^= this.channelSupportedForNdvr ? 1231 : 1237;
        h *= 1000003;
        h ^= this.providerSupportedForVod ? 1231 : 1237;
        return h;
    }

    /**
     * Boxed Boolean fields stay null until their setter runs; that null is how build() tells a
     * never-set flag from false.
     */
    static final class ChromeCastSupportsDetailsBuilder extends Builder {
        private Boolean channelSupportedForLinear;
        private Boolean channelSupportedForReplay;
        private Boolean channelSupportedForStartover;
        private Boolean channelSupportedForNdvr;
        private Boolean providerSupportedForVod;

        /**
         * Each setter overwrites any earlier value and returns this for chaining.
         */
        @Override
        public Builder setChannelSupportedForLinear(boolean isChannelSupportedForLinear) {
            this.channelSupportedForLinear = isChannelSupportedForLinear;
            return this;
        }

        @Override
        public Builder setChannelSupportedForReplay(boolean isChannelSupportedForReplay) {
            this.channelSupportedForReplay = isChannelSupportedForReplay;
            return this;
        }

        @Override
        public Builder setChannelSupportedForStartover(boolean isChannelSupportedForStartover) {
            this.channelSupportedForStartover = isChannelSupportedForStartover;
            return this;
        }

        @Override
        public Builder setChannelSupportedForNdvr(boolean isChannelSupportedForNdvr) {
            this.channelSupportedForNdvr = isChannelSupportedForNdvr;
            return this;
        }

        @Override
        public Builder setProviderSupportedForVod(boolean isProviderSupportedForVod) {
            this.providerSupportedForVod = isProviderSupportedForVod;
            return this;
        }

        /**
         * Validates all five flags before building, so a half-filled builder never yields a value.
         */
        @Override
        public ChromeCastSupportsDetails build() {
            // Gathers the unset names in field order; if only the NDVR and VOD setters were
            // skipped, the message is "Missing required properties: channelSupportedForNdvr
            // providerSupportedForVod".
            String missing = "";
            if (channelSupportedForLinear == null) {
                missing += " channelSupportedForLinear";
            }
            if (channelSupportedForReplay == null) {
                missing += " channelSupportedForReplay";
            }
            if (channelSupportedForStartover == null) {
                missing += " channelSupportedForStartover";
            }
            if (channelSupportedForNdvr == null) {
                missing += " channelSupportedForNdvr";
            }
            if (providerSupportedForVod == null) {
                missing += " providerSupportedForVod";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // All five Booleans are non-null here, so unboxing into the constructor's booleans
            // cannot throw.
            return new ChromeCastSupportsDetailsValue(this.channelSupportedForLinear,
                    this.channelSupportedForReplay,
                    this.channelSupportedForStartover,
                    this.channelSupportedForNdvr,
                    this.providerSupportedForVod);
        }
    }
}
