/*
 * Holds five immutable support flags (linear, start-over, replay, VOD and NDVR), created through
 * the nested ChromeCastSupportsBuilder. Each setter records one flag. build() throws if any flag
 * is still unset and otherwise creates the value. equals and hashCode both cover all five flags,
 * in the same order as the constructor.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

/**
 * Final, with final fields, so a built instance keeps its flags unchanged.
 */
final class ChromeCastSupportsValue extends ChromeCastSupports {
    private final boolean linearSupported;
    private final boolean startOverSupported;
    private final boolean replaySupported;
    private final boolean vodSupported;
    private final boolean ndvrSupported;

    /**
     * The parameter order differs from ChromeCastSupportsDetails: start-over comes before replay
     * and VOD before NDVR, so the two types' arguments must not be copied across without
     * reordering.
     */
    private ChromeCastSupportsValue(boolean linearSupported,
                                    boolean startOverSupported,
                                    boolean replaySupported,
                                    boolean vodSupported,
                                    boolean ndvrSupported) {
        this.linearSupported = linearSupported;
        this.startOverSupported = startOverSupported;
        this.replaySupported = replaySupported;
        this.vodSupported = vodSupported;
        this.ndvrSupported = ndvrSupported;
    }

    /**
     * Getters return the stored flags directly.
     */
    @Override
    public boolean isLinearSupported() {
        return linearSupported;
    }

    @Override
    public boolean isStartOverSupported() {
        return startOverSupported;
    }

    @Override
    public boolean isReplaySupported() {
        return replaySupported;
    }

    @Override
    public boolean isVodSupported() {
        return vodSupported;
    }

    @Override
    public boolean isNdvrSupported() {
        return ndvrSupported;
    }

    @Override
    public String toString() {
        // Prints the flags under the abstract type name ChromeCastSupports.
        return "ChromeCastSupports{"
                + "linearSupported=" + linearSupported + ", "
                + "startOverSupported=" + startOverSupported + ", "
                + "replaySupported=" + replaySupported + ", "
                + "vodSupported=" + vodSupported + ", "
                + "ndvrSupported=" + ndvrSupported
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Null and any object that is not a ChromeCastSupports give false; otherwise all five
        // getters must match.
        if (o instanceof ChromeCastSupports) {
            ChromeCastSupports that = (ChromeCastSupports) o;
            return (this.linearSupported == that.isLinearSupported())
                    && (this.startOverSupported == that.isStartOverSupported())
                    && (this.replaySupported == that.isReplaySupported())
                    && (this.vodSupported == that.isVodSupported())
                    && (this.ndvrSupported == that.isNdvrSupported());
        }
        return false;
    }

    /**
     * Mixes each flag as 1231 for true or 1237 for false after multiplying by 1000003. With
     * linearSupported false, the first step gives 1000003 ^ 1237 = 1001110.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.linearSupported ? 1231 : 1237;
        h *= 1000003;
        h ^= this.startOverSupported ? 1231 : 1237;
        h *= 1000003;
        h ^= this.replaySupported ? 1231 : 1237;
        h *= 1000003;
        h ^= this.vodSupported ? 1231 : 1237;
        h *= 1000003;
        h ^= this.ndvrSupported ? 1231 : 1237;
        return h;
    }

    /**
     * Boxed Booleans hold null until set, which lets build() tell a never-set flag from false.
     */
    static final class ChromeCastSupportsBuilder extends Builder {
        private Boolean linearSupported;
        private Boolean startOverSupported;
        private Boolean replaySupported;
        private Boolean vodSupported;
        private Boolean ndvrSupported;

        /**
         * Setters overwrite any earlier value and return this for chaining.
         */
        @Override
        public Builder setLinearSupported(boolean isLinearSupported) {
            this.linearSupported = isLinearSupported;
            return this;
        }

        @Override
        public Builder setStartOverSupported(boolean isStartOverSupported) {
            this.startOverSupported = isStartOverSupported;
            return this;
        }

        @Override
        public Builder setReplaySupported(boolean isReplaySupported) {
            this.replaySupported = isReplaySupported;
            return this;
        }

        @Override
        public Builder setVodSupported(boolean isVodSupported) {
            this.vodSupported = isVodSupported;
            return this;
        }

        @Override
        public Builder setNdvrSupported(boolean isNdvrSupported) {
            this.ndvrSupported = isNdvrSupported;
            return this;
        }

        @Override
        public ChromeCastSupports build() {
            // Lists every unset flag in field order; skipping only setVodSupported yields "Missing
            // required properties: vodSupported".
            String missing = "";
            if (linearSupported == null) {
                missing += " linearSupported";
            }
            if (startOverSupported == null) {
                missing += " startOverSupported";
            }
            if (replaySupported == null) {
                missing += " replaySupported";
            }
            if (vodSupported == null) {
                missing += " vodSupported";
            }
            if (ndvrSupported == null) {
                missing += " ndvrSupported";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The flags are non-null after the check, so unboxing cannot throw.
            return new ChromeCastSupportsValue(this.linearSupported,
                    this.startOverSupported,
                    this.replaySupported,
                    this.vodSupported,
                    this.ndvrSupported);
        }
    }
}
