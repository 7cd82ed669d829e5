/*
 * Holds one immutable record of 22 listing values (a boolean adult flag plus 21 strings) behind
 * the ListingConvivaModel getters, and supplies value-based equals, hashCode and toString over all
 * of them. Values arrive either through the package-private constructor or through the nested
 * Builder, which gathers them with chained setters and hands them to the
 * AutoValue_ListingConvivaModel constructor in build. Four values are required: countryCode,
 * streamType and viewerId are rejected as null by both the constructor and the builder setters,
 * and build also refuses to run until adult has been set. Every other string may be null, and the
 * comparison, hashing and printing code treats null as an ordinary value.
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import androidx.annotation.Nullable;

/**
 * Abstract and package-private, so instances are made only through a subclass in this package. Its
 * constructor only copies the values in, and the Builder is how callers fill them.
 */
abstract class ListingConvivaModelValue extends ListingConvivaModel {

    /**
     * Parameter order matches the field order and the argument order used by Builder.build, so a
     * new value has to be added at the same position in all three places. Nullable strings are
     * stored as given, with no trimming or defaulting.
     */
    ListingConvivaModelValue(boolean adult,
                             @Nullable String genre,
                             @Nullable String pinAge,
                             String countryCode,
                             @Nullable String assetName,
                             @Nullable String pinEnteredValue,
                             @Nullable String networkType,
                             @Nullable String streamingUrl,
                             String streamType,
                             String viewerId,
                             @Nullable String contentId,
                             @Nullable String channel,
                             @Nullable String episodeName,
                             @Nullable String episodeNumber,
                             @Nullable String season,
                             @Nullable String contentProvider,
                             @Nullable String contentProviderName,
                             @Nullable String displayProvider,
                             @Nullable String displayProviderName,
                             @Nullable String show,
                             @Nullable String listingId,
                             @Nullable String channelServiceId) {
        this.adult = adult;
        this.genre = genre;
        this.pinAge = pinAge;
        // countryCode, streamType and viewerId are the only strings checked here, which is why
        // equals and hashCode can call methods on them without a null guard. A null among them
        // throws before the object can be used, while earlier fields have already been assigned.
        if (countryCode == null) {
            throw new NullPointerException("Null countryCode");
        }
        this.countryCode = countryCode;
        this.assetName = assetName;
        this.pinEnteredValue = pinEnteredValue;
        this.networkType = networkType;
        this.streamingUrl = streamingUrl;
        if (streamType == null) {
            throw new NullPointerException("Null streamType");
        }
        this.streamType = streamType;
        if (viewerId == null) {
            throw new NullPointerException("Null viewerId");
        }
        this.viewerId = viewerId;
        this.contentId = contentId;
        this.channel = channel;
        this.episodeName = episodeName;
        this.episodeNumber = episodeNumber;
        this.season = season;
        this.contentProvider = contentProvider;
        this.contentProviderName = contentProviderName;
        this.displayProvider = displayProvider;
        this.displayProviderName = displayProviderName;
        this.show = show;
        this.listingId = listingId;
        this.channelServiceId = channelServiceId;
    }

    /**
     * All fields are final and set exactly once in the constructor, so a built instance never
     * changes after construction and can be shared or used as a map key.
     */
    private final boolean adult;
    private final String genre;
    private final String pinAge;
    /**
     * Never null once construction succeeds (see the constructor checks); the same holds for
     * streamType and viewerId.
     */
    private final String countryCode;
    private final String assetName;
    private final String pinEnteredValue;
    private final String networkType;
    private final String streamingUrl;
    private final String streamType;
    private final String viewerId;
    private final String contentId;
    private final String channel;
    private final String episodeName;
    private final String episodeNumber;
    private final String season;
    private final String contentProvider;
    private final String contentProviderName;
    private final String displayProvider;
    private final String displayProviderName;
    private final String show;
    private final String listingId;
    private final String channelServiceId;

    /**
     * Equality is field by field against any ListingConvivaModel, read through its getters rather
     * than its fields, so an object of another subclass with the same 22 values compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Anything that is not a ListingConvivaModel, including null, falls through to false;
        // instanceof is false for null, so no separate null check is needed.
        if (o instanceof ListingConvivaModel) {
            ListingConvivaModel that = (ListingConvivaModel) o;
            // Nullable fields use the pattern "both null, or equal by equals", so null matches
            // only null. The three required strings are compared directly because they cannot be
            // null here. The chain stops at the first mismatch, and the other object's later
            // getters are then not called.
            return this.adult == that.isAdult()
                    && (this.genre == null ? that.getGenre() == null : this.genre.equals(that.getGenre()))
                    && (this.pinAge == null ? that.getPinAge() == null : this.pinAge.equals(that.getPinAge()))
                    && this.countryCode.equals(that.getCountryCode())
                    && (this.assetName == null ? that.getAssetName() == null : this.assetName.equals(that.getAssetName()))
                    && (this.pinEnteredValue == null ? that.getPinEnteredValue() == null : this.pinEnteredValue.equals(that.getPinEnteredValue()))
                    && (this.networkType == null ? that.getNetworkType() == null : this.networkType.equals(that.getNetworkType()))
                    && (this.streamingUrl == null ? that.getStreamingUrl() == null : this.streamingUrl.equals(that.getStreamingUrl()))
                    && this.streamType.equals(that.getStreamType())
                    && this.viewerId.equals(that.getViewerId())
                    && (this.contentId == null ? that.getContentId() == null : this.contentId.equals(that.getContentId()))
                    && (this.channel == null ? that.getChannel() == null : this.channel.equals(that.getChannel()))
                    && (this.episodeName == null ? that.getEpisodeName() == null : this.episodeName.equals(that.getEpisodeName()))
                    && (this.episodeNumber == null ? that.getEpisodeNumber() == null : this.episodeNumber.equals(that.getEpisodeNumber()))
                    && (this.season == null ? that.getSeason() == null : this.season.equals(that.getSeason()))
                    && (this.contentProvider == null ? that.getContentProvider() == null : this.contentProvider.equals(that.getContentProvider()))
                    && (this.contentProviderName == null ? that.getContentProviderName() == null : this.contentProviderName.equals(that.getContentProviderName()))
                    && (this.displayProvider == null ? that.getDisplayProvider() == null : this.displayProvider.equals(that.getDisplayProvider()))
                    && (this.displayProviderName == null ? that.getDisplayProviderName() == null : this.displayProviderName.equals(that.getDisplayProviderName()))
                    && (this.show == null ? that.getShow() == null : this.show.equals(that.getShow()))
                    && (this.listingId == null ? that.getListingId() == null : this.listingId.equals(that.getListingId()))
                    && (this.channelServiceId == null ? that.getChannelServiceId() == null : this.channelServiceId.equals(that.getChannelServiceId()));
        }
        // Reached for null and for objects outside the ListingConvivaModel hierarchy.
        return false;
    }

    /**
     * Each getter returns the stored value as is, so a nullable field comes back as null when it
     * was left unset in the builder or passed as null.
     */
    @Override
    @Nullable
    public String getAssetName() {
        return this.assetName;
    }

    @Override
    @Nullable
    public String getChannel() {
        return this.channel;
    }

    @Override
    @Nullable
    public String getChannelServiceId() {
        return this.channelServiceId;
    }

    @Override
    @Nullable
    public String getContentId() {
        return this.contentId;
    }

    @Override
    @Nullable
    public String getContentProvider() {
        return this.contentProvider;
    }

    @Override
    @Nullable
    public String getContentProviderName() {
        return this.contentProviderName;
    }

    @Override
    public String getCountryCode() {
        return this.countryCode;
    }

    @Override
    @Nullable
    public String getDisplayProvider() {
        return this.displayProvider;
    }

    @Override
    @Nullable
    public String getDisplayProviderName() {
        return this.displayProviderName;
    }

    @Override
    @Nullable
    public String getEpisodeName() {
        return this.episodeName;
    }

    @Override
    @Nullable
    public String getEpisodeNumber() {
        return this.episodeNumber;
    }

    @Override
    @Nullable
    public String getGenre() {
        return this.genre;
    }

    @Override
    @Nullable
    public String getListingId() {
        return this.listingId;
    }

    @Override
    @Nullable
    public String getNetworkType() {
        return this.networkType;
    }

    @Override
    @Nullable
    public String getPinAge() {
        return this.pinAge;
    }

    @Override
    @Nullable
    public String getPinEnteredValue() {
        return this.pinEnteredValue;
    }

    @Override
    @Nullable
    public String getSeason() {
        return this.season;
    }

    @Override
    @Nullable
    public String getShow() {
        return this.show;
    }

    @Override
    public String getStreamType() {
        return this.streamType;
    }

    @Override
    @Nullable
    public String getStreamingUrl() {
        return this.streamingUrl;
    }

    @Override
    public String getViewerId() {
        return this.viewerId;
    }

    /**
     * Combines all 22 fields in the same order as equals, so instances that are equal by their
     * fields get the same hash.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running value by 1000003 and then XORs in one field's hash. Int
        // multiplication wraps on overflow, which is accepted here, since the result only has to
        // be deterministic.
        int h = 1;
        h *= 1000003;
        // Uses the same constants as Boolean.hashCode. Traced from h = 1: after the multiply h is
        // 1000003, and XOR with 1231 gives 1001100 when adult is true, while XOR with 1237 gives
        // 1001110 when it is false.
        h ^= this.adult ? 1231 : 1237;
        h *= 1000003;
        // A null field contributes 0. The multiply is still applied before it, so the field's
        // position still changes the result.
        h ^= (this.genre == null) ? 0 : this.genre.hashCode();
        h *= 1000003;
        h ^= (this.pinAge == null) ? 0 : this.pinAge.hashCode();
        h *= 1000003;
        // No null guard because countryCode is guaranteed non-null; the same applies to streamType
        // and viewerId below.
        h ^= this.countryCode.hashCode();
        h *= 1000003;
        h ^= (this.assetName == null) ? 0 : this.assetName.hashCode();
        h *= 1000003;
        h ^= (this.pinEnteredValue == null) ? 0 : this.pinEnteredValue.hashCode();
        h *= 1000003;
        h ^= (this.networkType == null) ? 0 : this.networkType.hashCode();
        h *= 1000003;
        h ^= (this.streamingUrl == null) ? 0 : this.streamingUrl.hashCode();
        h *= 1000003;
        h ^= this.streamType.hashCode();
        h *= 1000003;
        h ^= this.viewerId.hashCode();
        h *= 1000003;
        h ^= (this.contentId == null) ? 0 : this.contentId.hashCode();
        h *= 1000003;
        h ^= (this.channel == null) ? 0 : this.channel.hashCode();
        h *= 1000003;
        h ^= (this.episodeName == null) ? 0 : this.episodeName.hashCode();
        h *= 1000003;
        h ^= (this.episodeNumber == null) ? 0 : this.episodeNumber.hashCode();
        h *= 1000003;
        h ^= (this.season == null) ? 0 : this.season.hashCode();
        h *= 1000003;
        h ^= (this.contentProvider == null) ? 0 : this.contentProvider.hashCode();
        h *= 1000003;
        h ^= (this.contentProviderName == null) ? 0 : this.contentProviderName.hashCode();
        h *= 1000003;
        h ^= (this.displayProvider == null) ? 0 : this.displayProvider.hashCode();
        h *= 1000003;
        h ^= (this.displayProviderName == null) ? 0 : this.displayProviderName.hashCode();
        h *= 1000003;
        h ^= (this.show == null) ? 0 : this.show.hashCode();
        h *= 1000003;
        h ^= (this.listingId == null) ? 0 : this.listingId.hashCode();
        h *= 1000003;
        h ^= (this.channelServiceId == null) ? 0 : this.channelServiceId.hashCode();
        // Returned without any final mixing, so the value depends only on the field hashes and
        // their order.
        return h;
    }

    /**
     * Primitive on the instance, though the Builder tracks it as a nullable Boolean until set.
     */
    @Override
    public boolean isAdult() {
        return this.adult;
    }

    /**
     * Prints every field in declaration order, nulls as the text "null", under the
     * ListingConvivaModel name rather than this class's own name.
     */
    @Override
    public String toString() {
        return "ListingConvivaModel{"
                + "adult=" + this.adult + ", "
                + "genre=" + this.genre + ", "
                + "pinAge=" + this.pinAge + ", "
                + "countryCode=" + this.countryCode + ", "
                + "assetName=" + this.assetName + ", "
                + "pinEnteredValue=" + this.pinEnteredValue + ", "
                + "networkType=" + this.networkType + ", "
                + "streamingUrl=" + this.streamingUrl + ", "
                + "streamType=" + this.streamType + ", "
                + "viewerId=" + this.viewerId + ", "
                + "contentId=" + this.contentId + ", "
                + "channel=" + this.channel + ", "
                + "episodeName=" + this.episodeName + ", "
                + "episodeNumber=" + this.episodeNumber + ", "
                + "season=" + this.season + ", "
                + "contentProvider=" + this.contentProvider + ", "
                + "contentProviderName=" + this.contentProviderName + ", "
                + "displayProvider=" + this.displayProvider + ", "
                + "displayProviderName=" + this.displayProviderName + ", "
                + "show=" + this.show + ", "
                + "listingId=" + this.listingId + ", "
                + "channelServiceId=" + this.channelServiceId
                + "}";
    }

    /**
     * Mutable collector for the 22 values. Setters can be called in any order and any number of
     * times (the last value wins), and each returns this so calls can be chained before build.
     */
    static final class Builder extends ListingConvivaModel.Builder {
        /**
         * Boxed Boolean rather than boolean so that "never set" (null) can be told apart from
         * false. build relies on this to report adult as missing.
         */
        private Boolean adult;
        private String genre;
        private String pinAge;
        /**
         * countryCode, streamType and viewerId stay null until their setters run; build treats
         * null in these as missing.
         */
        private String countryCode;
        private String assetName;
        private String pinEnteredValue;
        private String networkType;
        private String streamingUrl;
        private String streamType;
        private String viewerId;
        private String contentId;
        private String channel;
        private String episodeName;
        private String episodeNumber;
        private String season;
        private String contentProvider;
        private String contentProviderName;
        private String displayProvider;
        private String displayProviderName;
        private String show;
        private String listingId;
        private String channelServiceId;
        /**
         * Checks the four required values together and reports all that are absent in one
         * exception, rather than failing on the first one. Nullable values that were never set are
         * passed through as null.
         */
        @Override
        public final ListingConvivaModel build() {
            // Each absent name is appended with a leading space. For example, if adult and
            // viewerId were never set, the message becomes "Missing required properties: adult
            // viewerId".
            String missing = "";
            if (this.adult == null) {
                missing += " adult";
            }
            if (this.countryCode == null) {
                missing += " countryCode";
            }
            if (this.streamType == null) {
                missing += " streamType";
            }
            if (this.viewerId == null) {
                missing += " viewerId";
            }
            // An empty accumulator means all four required values are present, so construction can
            // go ahead.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Arguments follow the constructor's parameter order exactly; this.adult is
            // auto-unboxed here and cannot be null, because the check above ran first. build does
            // not clear the builder, so calling it again passes the same values.
            return new AutoValue_ListingConvivaModel(
                    this.adult,
                    this.genre,
                    this.pinAge,
                    this.countryCode,
                    this.assetName,
                    this.pinEnteredValue,
                    this.networkType,
                    this.streamingUrl,
                    this.streamType,
                    this.viewerId,
                    this.contentId,
                    this.channel,
                    this.episodeName,
                    this.episodeNumber,
                    this.season,
                    this.contentProvider,
                    this.contentProviderName,
                    this.displayProvider,
                    this.displayProviderName,
                    this.show,
                    this.listingId,
                    this.channelServiceId);
        }
        /**
         * The boolean is boxed on assignment. After any call to this setter, adult counts as set,
         * even when the value is false.
         */
        @Override
        public final ListingConvivaModel.Builder setAdult(boolean adult) {
            this.adult = adult;
            return this;
        }
        /**
         * Optional setters accept null and store it, which also clears a value set earlier.
         */
        @Override
        public final ListingConvivaModel.Builder setAssetName(@Nullable String assetName) {
            this.assetName = assetName;
            return this;
        }
        @Override
        public final ListingConvivaModel.Builder setChannel(@Nullable String channel) {
            this.channel = channel;
            return this;
        }
        @Override
        public final ListingConvivaModel.Builder setChannelServiceId(@Nullable String channelServiceId) {
            this.channelServiceId = channelServiceId;
            return this;
        }
        @Override
        public final ListingConvivaModel.Builder setContentId(@Nullable String contentId) {
            this.contentId = contentId;
            return this;
        }
        @Override
        public final ListingConvivaModel.Builder setContentProvider(@Nullable String contentProvider) {
            this.contentProvider = contentProvider;
            return this;
        }
        @Override
        public final ListingConvivaModel.Builder setContentProviderName(@Nullable String contentProviderName) {
            this.contentProviderName = contentProviderName;
            return this;
        }
        /**
         * Rejects null at once, so a mistake surfaces at the call site rather than later in build.
         * Because null cannot be stored through this setter, build only reports countryCode as
         * missing when the setter was never called.
         */
        @Override
        public final ListingConvivaModel.Builder setCountryCode(String countryCode) {
            if (countryCode == null) {
                throw new NullPointerException("Null countryCode");
            }
            this.countryCode = countryCode;
            return this;
        }
        @Override
        public final ListingConvivaModel.Builder setDisplayProvider(@Nullable String displayProvider) {
            this.displayProvider = displayProvider;
            return this;
        }
        @Override
        public final ListingConvivaModel.Builder setDisplayProviderName(@Nullable String displayProviderName) {
            this.displayProviderName = displayProviderName;
            return this;
        }
        @Override
        public final ListingConvivaModel.Builder setEpisodeName(@Nullable String episodeName) {
            this.episodeName = episodeName;
            return this;
        }
        @Override
        public final ListingConvivaModel.Builder setEpisodeNumber(@Nullable String episodeNumber) {
            this.episodeNumber = episodeNumber;
            return this;
        }
        @Override
        public final ListingConvivaModel.Builder setGenre(@Nullable String genre) {
            this.genre = genre;
            return this;
        }
        @Override
        public final ListingConvivaModel.Builder setListingId(@Nullable String listingId) {
            this.listingId = listingId;
            return this;
        }
        @Override
        public final ListingConvivaModel.Builder setNetworkType(@Nullable String networkType) {
            this.networkType = networkType;
            return this;
        }
        @Override
        public final ListingConvivaModel.Builder setPinAge(@Nullable String pinAge) {
            this.pinAge = pinAge;
            return this;
        }
        @Override
        public final ListingConvivaModel.Builder setPinEnteredValue(@Nullable String pinEnteredValue) {
            this.pinEnteredValue = pinEnteredValue;
            return this;
        }
        @Override
        public final ListingConvivaModel.Builder setSeason(@Nullable String season) {
            this.season = season;
            return this;
        }
        @Override
        public final ListingConvivaModel.Builder setShow(@Nullable String show) {
            this.show = show;
            return this;
        }
        /**
         * Same eager null rejection as setCountryCode; build reports streamType as missing only
         * when this setter was never called.
         */
        @Override
        public final ListingConvivaModel.Builder setStreamType(String streamType) {
            if (streamType == null) {
                throw new NullPointerException("Null streamType");
            }
            this.streamType = streamType;
            return this;
        }
        @Override
        public final ListingConvivaModel.Builder setStreamingUrl(@Nullable String streamingUrl) {
            this.streamingUrl = streamingUrl;
            return this;
        }
        /**
         * Same eager null rejection as the other required setters; build reports viewerId as
         * missing only when this setter was never called.
         */
        @Override
        public final ListingConvivaModel.Builder setViewerId(String viewerId) {
            if (viewerId == null) {
                throw new NullPointerException("Null viewerId");
            }
            this.viewerId = viewerId;
            return this;
        }
    }

}
