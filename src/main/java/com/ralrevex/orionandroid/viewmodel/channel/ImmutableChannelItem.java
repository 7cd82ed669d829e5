/*
 * Holds one channel's settings as a value object whose twenty properties are fixed at construction
 * and compared field by field. Callers fill the nested builder through chained setters, then call
 * build(), which checks that the title and every primitive-typed property were set and throws
 * otherwise; only then is the private constructor called with the unboxed values. equals accepts
 * any ChannelItem and reads the other side through its getters, while hashCode mixes the same
 * fields in the same order, so two equal instances of this class also share a hash. The builder
 * keeps no link to the items it creates, so it can be changed and built again.
 */
package com.ralrevex.orionandroid.viewmodel.channel;

import androidx.annotation.Nullable;

/**
 * Final, with a private constructor, so instances can come only from code inside this class, which
 * here means the nested builder's build(); each getter returns its stored value unchanged.
 */
final class ImmutableChannelItem extends ChannelItem {
    /**
     * The only boxed field. It may hold null, and build() accepts it unset, unlike the
     * primitive-typed properties.
     */
    private final Long channelDbId;
    private final boolean stationHd;
    private final String externalAppName;
    private final String externalAppStreamUrls;
    private final boolean streamedViaExternalApp;
    private final boolean chromeCastSupportedLinear;
    /**
     * Image, logo, id and app fields may each be null; equals treats two nulls as matching and
     * hashCode hashes a null as 0.
     */
    private final String smallStreamImage;
    private final String streamImage;
    private final String homeChannelLogo;
    private final boolean outOfHomeEnabled;
    private final String stationServiceId;
    private final String stationId;
    /**
     * Never null once built, because the builder's setter rejects null and build() requires it.
     * This lets equals and hashCode call methods on it without a null check.
     */
    private final String channelTitle;
    private final String stationVideo;
    private final boolean replayTvEnabled;
    /**
     * Availability values are plain longs with no range check; zero, negative or very large values
     * all pass through build() unchanged.
     */
    private final long replayTvAvailability;
    private final long startOverAvailability;
    private final long replayTvVosdalAvailability;
    private final boolean visibleChannel;
    private final boolean entitled;

    /**
     * Stores the arguments as given and does no validation of its own; the required-property
     * checks live only in build(), so any other caller of this constructor would skip them.
     */
    private ImmutableChannelItem(@Nullable Long channelDbId, boolean stationHd, @Nullable String externalAppName, @Nullable String externalAppStreamUrls, boolean streamedViaExternalApp, boolean chromeCastSupportedLinear, @Nullable String smallStreamImage, @Nullable String streamImage, @Nullable String homeChannelLogo, boolean outOfHomeEnabled, @Nullable String stationServiceId, @Nullable String stationId, String channelTitle, @Nullable String stationVideo, boolean replayTvEnabled, long replayTvAvailability, long startOverAvailability, long replayTvVosdalAvailability, boolean visibleChannel, boolean entitled) {
        this.channelDbId = channelDbId;
        this.stationHd = stationHd;
        this.externalAppName = externalAppName;
        this.externalAppStreamUrls = externalAppStreamUrls;
        this.streamedViaExternalApp = streamedViaExternalApp;
        this.chromeCastSupportedLinear = chromeCastSupportedLinear;
        this.smallStreamImage = smallStreamImage;
        this.streamImage = streamImage;
        this.homeChannelLogo = homeChannelLogo;
        this.outOfHomeEnabled = outOfHomeEnabled;
        this.stationServiceId = stationServiceId;
        this.stationId = stationId;
        this.channelTitle = channelTitle;
        this.stationVideo = stationVideo;
        this.replayTvEnabled = replayTvEnabled;
        this.replayTvAvailability = replayTvAvailability;
        this.startOverAvailability = startOverAvailability;
        this.replayTvVosdalAvailability = replayTvVosdalAvailability;
        this.visibleChannel = visibleChannel;
        this.entitled = entitled;
    }

    @Nullable
    @Override
    public Long getChannelDbId() {
        return channelDbId;
    }

    @Override
    public boolean getStationHd() {
        return stationHd;
    }

    @Nullable
    @Override
    public String getExternalAppName() {
        return externalAppName;
    }

    @Nullable
    @Override
    public String getExternalAppStreamUrls() {
        return externalAppStreamUrls;
    }

    @Override
    public boolean isStreamedViaExternalApp() {
        return streamedViaExternalApp;
    }

    @Override
    public boolean getChromeCastSupportedLinear() {
        return chromeCastSupportedLinear;
    }

    @Nullable
    @Override
    public String getSmallStreamImage() {
        return smallStreamImage;
    }

    @Nullable
    @Override
    public String getStreamImage() {
        return streamImage;
    }

    @Nullable
    @Override
    public String getHomeChannelLogo() {
        return homeChannelLogo;
    }

    @Override
    public boolean getOutOfHomeEnabled() {
        return outOfHomeEnabled;
    }

    @Nullable
    @Override
    public String getStationServiceId() {
        return stationServiceId;
    }

    @Nullable
    @Override
    public String getStationId() {
        return stationId;
    }

    @Override
    public String getChannelTitle() {
        return channelTitle;
    }

    @Nullable
    @Override
    public String getStationVideo() {
        return stationVideo;
    }

    @Override
    public boolean getReplayTvEnabled() {
        return replayTvEnabled;
    }

    @Override
    public long getReplayTvAvailability() {
        return replayTvAvailability;
    }

    @Override
    public long getStartOverAvailability() {
        return startOverAvailability;
    }

    @Override
    public long getReplayTvVosdalAvailability() {
        return replayTvVosdalAvailability;
    }

    @Override
    public boolean isVisibleChannel() {
        return visibleChannel;
    }

    @Override
    public boolean isEntitled() {
        return entitled;
    }

    @Override
    public String toString() {
        // Prefixes the text with the abstract type's name rather than this class's name, and null
        // fields print as the text null through string concatenation.
        return "ChannelItem{"
                + "channelDbId=" + channelDbId
                + ", stationHd=" + stationHd
                + ", externalAppName=" + externalAppName
                + ", externalAppStreamUrls=" + externalAppStreamUrls
                + ", streamedViaExternalApp=" + streamedViaExternalApp
                + ", chromeCastSupportedLinear=" + chromeCastSupportedLinear
                + ", smallStreamImage=" + smallStreamImage
                + ", streamImage=" + streamImage
                + ", homeChannelLogo=" + homeChannelLogo
                + ", outOfHomeEnabled=" + outOfHomeEnabled
                + ", stationServiceId=" + stationServiceId
                + ", stationId=" + stationId
                + ", channelTitle=" + channelTitle
                + ", stationVideo=" + stationVideo
                + ", replayTvEnabled=" + replayTvEnabled
                + ", replayTvAvailability=" + replayTvAvailability
                + ", startOverAvailability=" + startOverAvailability
                + ", replayTvVosdalAvailability=" + replayTvVosdalAvailability
                + ", visibleChannel=" + visibleChannel
                + ", entitled=" + entitled
                + "}";
    }

    /**
     * Compares against any ChannelItem, not just this class, reading the other object's values
     * through its getters, so an item of another subclass with the same values can compare equal.
     */
    @Override
    public boolean equals(Object o) {
        // Identity shortcut: the same object is equal without reading any field.
        if (o == this) {
            return true;
        }
        // A null argument or an object that is not a ChannelItem fails instanceof and falls
        // through to false.
        if (o instanceof ChannelItem) {
            ChannelItem that = (ChannelItem) o;
            // Each nullable field uses the null-safe pattern: both null matches, otherwise String
            // or Long equals decides, while primitives use ==. The chain of && stops at the first
            // mismatch, so later getters on the other object are not called.
            return ((this.channelDbId == null) ? (that.getChannelDbId() == null) : this.channelDbId.equals(that.getChannelDbId()))
                    && (this.stationHd == that.getStationHd())
                    && ((this.externalAppName == null) ? (that.getExternalAppName() == null) : this.externalAppName.equals(that.getExternalAppName()))
                    && ((this.externalAppStreamUrls == null) ? (that.getExternalAppStreamUrls() == null) : this.externalAppStreamUrls.equals(that.getExternalAppStreamUrls()))
                    && (this.streamedViaExternalApp == that.isStreamedViaExternalApp())
                    && (this.chromeCastSupportedLinear == that.getChromeCastSupportedLinear())
                    && ((this.smallStreamImage == null) ? (that.getSmallStreamImage() == null) : this.smallStreamImage.equals(that.getSmallStreamImage()))
                    && ((this.streamImage == null) ? (that.getStreamImage() == null) : this.streamImage.equals(that.getStreamImage()))
                    && ((this.homeChannelLogo == null) ? (that.getHomeChannelLogo() == null) : this.homeChannelLogo.equals(that.getHomeChannelLogo()))
                    && (this.outOfHomeEnabled == that.getOutOfHomeEnabled())
                    && ((this.stationServiceId == null) ? (that.getStationServiceId() == null) : this.stationServiceId.equals(that.getStationServiceId()))
                    && ((this.stationId == null) ? (that.getStationId() == null) : this.stationId.equals(that.getStationId()))
                    && this.channelTitle.equals(that.getChannelTitle())
                    && ((this.stationVideo == null) ? (that.getStationVideo() == null) : this.stationVideo.equals(that.getStationVideo()))
                    && (this.replayTvEnabled == that.getReplayTvEnabled())
                    && (this.replayTvAvailability == that.getReplayTvAvailability())
                    && (this.startOverAvailability == that.getStartOverAvailability())
                    && (this.replayTvVosdalAvailability == that.getReplayTvVosdalAvailability())
                    && (this.visibleChannel == that.isVisibleChannel())
                    && (this.entitled == that.isEntitled());
        }
        return false;
    }

    /**
     * Folds all twenty fields in the same order that equals checks them, so two equal instances of
     * this class always produce the same hash.
     */
    @Override
    public int hashCode() {
        int h = 1;
        // Each step multiplies the running hash by 1000003 and then XORs in one field's hash.
        // Overflow of the int multiplication wraps around as Java defines, so no step can throw.
        h *= 1000003;
        h ^= (channelDbId == null) ? 0 : channelDbId.hashCode();
        h *= 1000003;
        // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
        // returns.
        h ^= stationHd ? 1231 : 1237;
        h *= 1000003;
        h ^= (externalAppName == null) ? 0 : externalAppName.hashCode();
        h *= 1000003;
        h ^= (externalAppStreamUrls == null) ? 0 : externalAppStreamUrls.hashCode();
        h *= 1000003;
        h ^= streamedViaExternalApp ? 1231 : 1237;
        h *= 1000003;
        h ^= chromeCastSupportedLinear ? 1231 : 1237;
        h *= 1000003;
        h ^= (smallStreamImage == null) ? 0 : smallStreamImage.hashCode();
        h *= 1000003;
        h ^= (streamImage == null) ? 0 : streamImage.hashCode();
        h *= 1000003;
        h ^= (homeChannelLogo == null) ? 0 : homeChannelLogo.hashCode();
        h *= 1000003;
        h ^= outOfHomeEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= (stationServiceId == null) ? 0 : stationServiceId.hashCode();
        h *= 1000003;
        h ^= (stationId == null) ? 0 : stationId.hashCode();
        h *= 1000003;
        // No null check is needed, because the builder guarantees a title.
        h ^= channelTitle.hashCode();
        h *= 1000003;
        h ^= (stationVideo == null) ? 0 : stationVideo.hashCode();
        h *= 1000003;
        h ^= replayTvEnabled ? 1231 : 1237;
        h *= 1000003;
        // Folds the long to 32 bits by XORing its high half into its low half; the compound ^=
        // narrows the long result to int, keeping the low 32 bits. For 4294967296 (1L << 32): the
        // shift gives 1, the XOR gives 4294967297, and the kept low bits are 1.
        h ^= (replayTvAvailability >>> 32) ^ replayTvAvailability;
        h *= 1000003;
        h ^= (startOverAvailability >>> 32) ^ startOverAvailability;
        h *= 1000003;
        h ^= (replayTvVosdalAvailability >>> 32) ^ replayTvVosdalAvailability;
        h *= 1000003;
        h ^= visibleChannel ? 1231 : 1237;
        h *= 1000003;
        h ^= entitled ? 1231 : 1237;
        return h;
    }

    /**
     * Collects property values one setter at a time. Every setter returns this so calls chain, and
     * setting a property twice keeps the last value.
     */
    static final class ImmutableChannelItemBuilder extends ChannelItem.Builder {
        private Long channelDbId;
        /**
         * Primitive-typed properties are kept boxed so that null can mean never set, which build()
         * tests to name what is missing.
         */
        private Boolean stationHd;
        private String externalAppName;
        private String externalAppStreamUrls;
        private Boolean streamedViaExternalApp;
        private Boolean chromeCastSupportedLinear;
        private String smallStreamImage;
        private String streamImage;
        private String homeChannelLogo;
        private Boolean outOfHomeEnabled;
        private String stationServiceId;
        private String stationId;
        private String channelTitle;
        private String stationVideo;
        private Boolean replayTvEnabled;
        private Long replayTvAvailability;
        private Long startOverAvailability;
        private Long replayTvVosdalAvailability;
        private Boolean visibleChannel;
        private Boolean entitled;

        /**
         * Accepts null, which leaves the built item's getChannelDbId() returning null; build()
         * does not report this property as missing.
         */
        @Override
        public Builder setChannelDbId(@Nullable Long channelDbId) {
            this.channelDbId = channelDbId;
            return this;
        }

        @Override
        public Builder setStationHd(boolean stationHd) {
            this.stationHd = stationHd;
            return this;
        }

        @Override
        public Builder setExternalAppName(@Nullable String externalAppName) {
            this.externalAppName = externalAppName;
            return this;
        }

        @Override
        public Builder setExternalAppStreamUrls(@Nullable String externalAppStreamUrls) {
            this.externalAppStreamUrls = externalAppStreamUrls;
            return this;
        }

        @Override
        public Builder setStreamedViaExternalApp(boolean streamedViaExternalApp) {
            this.streamedViaExternalApp = streamedViaExternalApp;
            return this;
        }

        @Override
        public Builder setChromeCastSupportedLinear(boolean chromeCastSupportedLinear) {
            this.chromeCastSupportedLinear = chromeCastSupportedLinear;
            return this;
        }

        @Override
        public Builder setSmallStreamImage(@Nullable String smallStreamImage) {
            this.smallStreamImage = smallStreamImage;
            return this;
        }

        @Override
        public Builder setStreamImage(@Nullable String streamImage) {
            this.streamImage = streamImage;
            return this;
        }

        @Override
        public Builder setHomeChannelLogo(@Nullable String homeChannelLogo) {
            this.homeChannelLogo = homeChannelLogo;
            return this;
        }

        @Override
        public Builder setOutOfHomeEnabled(boolean outOfHomeEnabled) {
            this.outOfHomeEnabled = outOfHomeEnabled;
            return this;
        }

        @Override
        public Builder setStationServiceId(@Nullable String stationServiceId) {
            this.stationServiceId = stationServiceId;
            return this;
        }

        @Override
        public Builder setStationId(@Nullable String stationId) {
            this.stationId = stationId;
            return this;
        }

        /**
         * Two separate checks guard the title: this setter rejects an explicit null at the call,
         * while build() catches a title that was never set.
         */
        @Override
        public Builder setChannelTitle(String channelTitle) {
            if (channelTitle == null) {
                throw new NullPointerException("Null channelTitle");
            }
            this.channelTitle = channelTitle;
            return this;
        }

        @Override
        public Builder setStationVideo(@Nullable String stationVideo) {
            this.stationVideo = stationVideo;
            return this;
        }

        @Override
        public Builder setReplayTvEnabled(boolean replayTvEnabled) {
            this.replayTvEnabled = replayTvEnabled;
            return this;
        }

        /**
         * The long argument is boxed on storage, and any value counts as set, including zero.
         */
        @Override
        public Builder setReplayTvAvailability(long replayTvAvailability) {
            this.replayTvAvailability = replayTvAvailability;
            return this;
        }

        @Override
        public Builder setStartOverAvailability(long startOverAvailability) {
            this.startOverAvailability = startOverAvailability;
            return this;
        }

        @Override
        public Builder setReplayTvVosdalAvailability(long replayTvVosdalAvailability) {
            this.replayTvVosdalAvailability = replayTvVosdalAvailability;
            return this;
        }

        @Override
        public Builder setVisibleChannel(boolean visibleChannel) {
            this.visibleChannel = visibleChannel;
            return this;
        }

        @Override
        public Builder setEntitled(boolean entitled) {
            this.entitled = entitled;
            return this;
        }

        /**
         * Can be called repeatedly: each call checks the builder's current state and returns a new
         * item, and later setter calls do not change items already built.
         */
        @Override
        public ChannelItem build() {
            // Gathers the name of every unset required property before failing, so one exception
            // reports them all. With only stationHd and entitled unset, missing becomes "
            // stationHd entitled" and the message reads Missing required properties: stationHd
            // entitled.
            String missing = "";
            if (stationHd == null) {
                missing += " stationHd";
            }
            if (streamedViaExternalApp == null) {
                missing += " streamedViaExternalApp";
            }
            if (chromeCastSupportedLinear == null) {
                missing += " chromeCastSupportedLinear";
            }
            if (outOfHomeEnabled == null) {
                missing += " outOfHomeEnabled";
            }
            if (channelTitle == null) {
                missing += " channelTitle";
            }
            if (replayTvEnabled == null) {
                missing += " replayTvEnabled";
            }
            if (replayTvAvailability == null) {
                missing += " replayTvAvailability";
            }
            if (startOverAvailability == null) {
                missing += " startOverAvailability";
            }
            if (replayTvVosdalAvailability == null) {
                missing += " replayTvVosdalAvailability";
            }
            if (visibleChannel == null) {
                missing += " visibleChannel";
            }
            if (entitled == null) {
                missing += " entitled";
            }
            // Throws IllegalStateException rather than building a partial item, so no item is
            // created when anything is missing.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Every boxed value bound to a primitive parameter was checked for null above, so
            // unboxing here cannot throw; channelDbId and the nullable strings pass through as
            // they are, nulls included.
            return new ImmutableChannelItem(
                    channelDbId,
                    stationHd,
                    externalAppName,
                    externalAppStreamUrls,
                    streamedViaExternalApp,
                    chromeCastSupportedLinear,
                    smallStreamImage,
                    streamImage,
                    homeChannelLogo,
                    outOfHomeEnabled,
                    stationServiceId,
                    stationId,
                    channelTitle,
                    stationVideo,
                    replayTvEnabled,
                    replayTvAvailability,
                    startOverAvailability,
                    replayTvVosdalAvailability,
                    visibleChannel,
                    entitled);
        }
    }
}
