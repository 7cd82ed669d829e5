/*
 * An immutable value holding one boolean and twenty strings that describe a replay viewing, with
 * equals, hashCode and toString computed over all of them. Callers fill a ValueBuilder through
 * chained setters and then call build. build checks that the four required properties are set and
 * hands every value to the AutoValue_ReplayConvivaModel constructor. countryCode, streamType and
 * viewerId are rejected when null by their setters and again by this class's constructor, so every
 * instance holds non-null values for them; the other seventeen strings may be null. All fields are
 * final, so equals and hashCode stay stable for an instance's whole life.
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import androidx.annotation.Nullable;

/**
 * Abstract with a package-private constructor, so instances come only from subclasses in this
 * package; build creates them through AutoValue_ReplayConvivaModel.
 */
abstract class ReplayConvivaModelValue extends ReplayConvivaModel {

    /**
     * Primitive, so it always has a value on an instance; the builder tracks the unset state
     * separately with a boxed Boolean.
     */
    private final boolean adult;
    @Nullable
    private final String genre;
    @Nullable
    private final String pinAge;
    /**
     * One of three strings the constructor requires to be non-null; equals and hashCode call
     * methods on countryCode, streamType and viewerId directly without null guards, relying on
     * that rule.
     */
    private final String countryCode;
    @Nullable
    private final String assetName;
    @Nullable
    private final String pinEnteredValue;
    @Nullable
    private final String networkType;
    @Nullable
    private final String streamingUrl;
    private final String streamType;
    private final String viewerId;
    @Nullable
    private final String contentId;
    @Nullable
    private final String channel;
    @Nullable
    private final String episodeName;
    @Nullable
    private final String episodeNumber;
    @Nullable
    private final String season;
    @Nullable
    private final String contentProvider;
    @Nullable
    private final String contentProviderName;
    @Nullable
    private final String displayProvider;
    @Nullable
    private final String displayProviderName;
    @Nullable
    private final String show;
    @Nullable
    private final String category;

    /**
     * Arguments are matched by position and all but the first are strings, so they are easy to mix
     * up: streamingUrl comes before streamType here, unlike the getter order. Nullable values are
     * stored as given, with no trimming or defaulting.
     */
    ReplayConvivaModelValue(boolean adult,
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
                            @Nullable String category) {
        this.adult = adult;
        this.genre = genre;
        this.pinAge = pinAge;
        // Checks run in parameter order, so when several required values are null only the first
        // one (countryCode, then streamType, then viewerId) is named in the exception; the
        // constructor throws, so the partly assigned object is never handed out.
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
        this.category = category;
    }

    /**
     * Getters return the stored references unchanged; a nullable field that was set to null yields
     * null.
     */
    @Override
    public String getViewerId() {
        return viewerId;
    }

    @Override
    public boolean isAdult() {
        return adult;
    }

    @Override
    @Nullable
    public String getGenre() {
        return genre;
    }

    @Override
    @Nullable
    public String getPinAge() {
        return pinAge;
    }

    /**
     * Never null, as the constructor guarantees, so callers need no null check here, unlike with
     * the nullable getters.
     */
    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    @Nullable
    public String getAssetName() {
        return assetName;
    }

    @Override
    @Nullable
    public String getPinEnteredValue() {
        return pinEnteredValue;
    }

    @Override
    @Nullable
    public String getNetworkType() {
        return networkType;
    }

    @Override
    public String getStreamType() {
        return streamType;
    }

    @Override
    @Nullable
    public String getStreamingUrl() {
        return streamingUrl;
    }

    @Override
    @Nullable
    public String getContentId() {
        return contentId;
    }

    @Override
    @Nullable
    public String getChannel() {
        return channel;
    }

    @Override
    @Nullable
    public String getEpisodeName() {
        return episodeName;
    }

    @Override
    @Nullable
    public String getEpisodeNumber() {
        return episodeNumber;
    }

    @Override
    @Nullable
    public String getSeason() {
        return season;
    }

    @Override
    @Nullable
    public String getContentProvider() {
        return contentProvider;
    }

    @Override
    @Nullable
    public String getContentProviderName() {
        return contentProviderName;
    }

    @Override
    @Nullable
    public String getDisplayProvider() {
        return displayProvider;
    }

    @Override
    @Nullable
    public String getDisplayProviderName() {
        return displayProviderName;
    }

    @Override
    @Nullable
    public String getShow() {
        return show;
    }

    @Override
    @Nullable
    public String getCategory() {
        return category;
    }

    /**
     * Prints the abstract type's name followed by all twenty-one fields in constructor order, for
     * example adult=false, genre=null, pinAge=null, with a null value rendered as the text null.
     */
    @Override
    public String toString() {
        return "ReplayConvivaModel{"
                + "adult=" + adult + ", "
                + "genre=" + genre + ", "
                + "pinAge=" + pinAge + ", "
                + "countryCode=" + countryCode + ", "
                + "assetName=" + assetName + ", "
                + "pinEnteredValue=" + pinEnteredValue + ", "
                + "networkType=" + networkType + ", "
                + "streamingUrl=" + streamingUrl + ", "
                + "streamType=" + streamType + ", "
                + "viewerId=" + viewerId + ", "
                + "contentId=" + contentId + ", "
                + "channel=" + channel + ", "
                + "episodeName=" + episodeName + ", "
                + "episodeNumber=" + episodeNumber + ", "
                + "season=" + season + ", "
                + "contentProvider=" + contentProvider + ", "
                + "contentProviderName=" + contentProviderName + ", "
                + "displayProvider=" + displayProvider + ", "
                + "displayProviderName=" + displayProviderName + ", "
                + "show=" + show + ", "
                + "category=" + category
                + "}";
    }

    /**
     * Reference identity short-circuits first; otherwise any ReplayConvivaModel can match, not
     * only this class, because the other side is read through its getters rather than its fields.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ReplayConvivaModel) {
            ReplayConvivaModel that = (ReplayConvivaModel) o;
            // Fields are compared in declaration order and && stops at the first difference.
            // Nullable fields use null-matches-null, otherwise String.equals, so a null genre
            // equals only a null genre; required fields call equals directly since they are never
            // null here.
            return ((this.adult == that.isAdult()))
                    && ((this.genre == null) ? (that.getGenre() == null) : this.genre.equals(that.getGenre()))
                    && ((this.pinAge == null) ? (that.getPinAge() == null) : this.pinAge.equals(that.getPinAge()))
                    && (this.countryCode.equals(that.getCountryCode()))
                    && ((this.assetName == null) ? (that.getAssetName() == null) : this.assetName.equals(that.getAssetName()))
                    && ((this.pinEnteredValue == null) ? (that.getPinEnteredValue() == null) : this.pinEnteredValue.equals(that.getPinEnteredValue()))
                    && ((this.networkType == null) ? (that.getNetworkType() == null) : this.networkType.equals(that.getNetworkType()))
                    && ((this.streamingUrl == null) ? (that.getStreamingUrl() == null) : this.streamingUrl.equals(that.getStreamingUrl()))
                    && (this.streamType.equals(that.getStreamType()))
                    && (this.viewerId.equals(that.getViewerId()))
                    && ((this.contentId == null) ? (that.getContentId() == null) : this.contentId.equals(that.getContentId()))
                    && ((this.channel == null) ? (that.getChannel() == null) : this.channel.equals(that.getChannel()))
                    && ((this.episodeName == null) ? (that.getEpisodeName() == null) : this.episodeName.equals(that.getEpisodeName()))
                    && ((this.episodeNumber == null) ? (that.getEpisodeNumber() == null) : this.episodeNumber.equals(that.getEpisodeNumber()))
                    && ((this.season == null) ? (that.getSeason() == null) : this.season.equals(that.getSeason()))
                    && ((this.contentProvider == null) ? (that.getContentProvider() == null) : this.contentProvider.equals(that.getContentProvider()))
                    && ((this.contentProviderName == null) ? (that.getContentProviderName() == null) : this.contentProviderName.equals(that.getContentProviderName()))
                    && ((this.displayProvider == null) ? (that.getDisplayProvider() == null) : this.displayProvider.equals(that.getDisplayProvider()))
                    && ((this.displayProviderName == null) ? (that.getDisplayProviderName() == null) : this.displayProviderName.equals(that.getDisplayProviderName()))
                    && ((this.show == null) ? (that.getShow() == null) : this.show.equals(that.getShow()))
                    && ((this.category == null) ? (that.getCategory() == null) : this.category.equals(that.getCategory()));
        }

        // Anything that is not a ReplayConvivaModel, including null, is unequal; instanceof is
        // false for null, so no explicit null check is needed.
        return false;
    }

    /**
     * Folds the same fields that equals compares into one int, so equal instances always hash
     * equally. Each step multiplies the running value by 1000003 and XORs in the next field's
     * hash; int multiplication wraps silently on overflow, which only mixes the bits further and
     * throws nothing.
     */
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false. Worked: with
        // adult true, 1 * 1000003 = 1000003, and 1000003 ^ 1231 = 1001100 before the next
        // multiplication.
        h$ ^= this.adult ? 1231 : 1237;
        h$ *= 1000003;
        // A null nullable field contributes 0, so it hashes like any string whose hashCode is 0;
        // equals still tells the two apart.
        h$ ^= (this.genre == null) ? 0 : this.genre.hashCode();
        h$ *= 1000003;
        h$ ^= (this.pinAge == null) ? 0 : this.pinAge.hashCode();
        h$ *= 1000003;
        // No null guard, since the constructor rejected a null countryCode; the same holds for
        // streamType and viewerId below.
        h$ ^= this.countryCode.hashCode();
        h$ *= 1000003;
        h$ ^= (this.assetName == null) ? 0 : this.assetName.hashCode();
        h$ *= 1000003;
        h$ ^= (this.pinEnteredValue == null) ? 0 : this.pinEnteredValue.hashCode();
        h$ *= 1000003;
        h$ ^= (this.networkType == null) ? 0 : this.networkType.hashCode();
        h$ *= 1000003;
        h$ ^= (this.streamingUrl == null) ? 0 : this.streamingUrl.hashCode();
        h$ *= 1000003;
        h$ ^= this.streamType.hashCode();
        h$ *= 1000003;
        h$ ^= this.viewerId.hashCode();
        h$ *= 1000003;
        h$ ^= (this.contentId == null) ? 0 : this.contentId.hashCode();
        h$ *= 1000003;
        h$ ^= (this.channel == null) ? 0 : this.channel.hashCode();
        h$ *= 1000003;
        h$ ^= (this.episodeName == null) ? 0 : this.episodeName.hashCode();
        h$ *= 1000003;
        h$ ^= (this.episodeNumber == null) ? 0 : this.episodeNumber.hashCode();
        h$ *= 1000003;
        h$ ^= (this.season == null) ? 0 : this.season.hashCode();
        h$ *= 1000003;
        h$ ^= (this.contentProvider == null) ? 0 : this.contentProvider.hashCode();
        h$ *= 1000003;
        h$ ^= (this.contentProviderName == null) ? 0 : this.contentProviderName.hashCode();
        h$ *= 1000003;
        h$ ^= (this.displayProvider == null) ? 0 : this.displayProvider.hashCode();
        h$ *= 1000003;
        h$ ^= (this.displayProviderName == null) ? 0 : this.displayProviderName.hashCode();
        h$ *= 1000003;
        h$ ^= (this.show == null) ? 0 : this.show.hashCode();
        h$ *= 1000003;
        h$ ^= (this.category == null) ? 0 : this.category.hashCode();
        // Step order matters: swapping two fields changes the result, but equality stays
        // consistent as long as this method and equals cover the same fields.
        return h$;
    }

    /**
     * Mutable, chainable builder; each setter stores one value and returns this. Fields start
     * null, and build reads them at call time without clearing them, so one builder can produce
     * several instances, each reflecting the values set so far.
     */
    static final class ValueBuilder extends ReplayConvivaModel.Builder {

        /**
         * Boxed so that null can mean setAdult was never called; a primitive would default to
         * false and hide the missing value.
         */
        private Boolean adult;
        private String genre;
        private String pinAge;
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
        private String category;

        @Override
        public final ReplayConvivaModel.Builder setAdult(boolean adult) {
            // Autoboxes the argument, so after any call adult is non-null and build's adult check
            // passes whether the value is true or false.
            this.adult = adult;
            return this;
        }

        @Override
        public final ReplayConvivaModel.Builder setGenre(@Nullable String genre) {
            this.genre = genre;
            return this;
        }

        @Override
        public final ReplayConvivaModel.Builder setPinAge(@Nullable String pinAge) {
            this.pinAge = pinAge;
            return this;
        }

        /**
         * Rejects null at once rather than at build, so the NullPointerException points at the
         * call that passed it; setStreamType and setViewerId do the same.
         */
        @Override
        public final ReplayConvivaModel.Builder setCountryCode(String countryCode) {
            if (countryCode == null) {
                throw new NullPointerException("Null countryCode");
            }
            this.countryCode = countryCode;
            return this;
        }

        @Override
        public final ReplayConvivaModel.Builder setAssetName(@Nullable String assetName) {
            this.assetName = assetName;
            return this;
        }

        @Override
        public final ReplayConvivaModel.Builder setPinEnteredValue(@Nullable String pinEnteredValue) {
            this.pinEnteredValue = pinEnteredValue;
            return this;
        }

        @Override
        public final ReplayConvivaModel.Builder setNetworkType(@Nullable String networkType) {
            this.networkType = networkType;
            return this;
        }

        @Override
        public final ReplayConvivaModel.Builder setStreamType(String streamType) {
            if (streamType == null) {
                throw new NullPointerException("Null streamType");
            }
            this.streamType = streamType;
            return this;
        }

        @Override
        public final ReplayConvivaModel.Builder setStreamingUrl(@Nullable String streamingUrl) {
            this.streamingUrl = streamingUrl;
            return this;
        }

        @Override
        public final ReplayConvivaModel.Builder setViewerId(String viewerId) {
            if (viewerId == null) {
                throw new NullPointerException("Null viewerId");
            }
            this.viewerId = viewerId;
            return this;
        }

        @Override
        public final ReplayConvivaModel.Builder setContentId(@Nullable String contentId) {
            this.contentId = contentId;
            return this;
        }

        @Override
        public final ReplayConvivaModel.Builder setChannel(@Nullable String channel) {
            this.channel = channel;
            return this;
        }

        @Override
        public final ReplayConvivaModel.Builder setEpisodeName(@Nullable String episodeName) {
            this.episodeName = episodeName;
            return this;
        }

        @Override
        public final ReplayConvivaModel.Builder setEpisodeNumber(@Nullable String episodeNumber) {
            this.episodeNumber = episodeNumber;
            return this;
        }

        @Override
        public final ReplayConvivaModel.Builder setSeason(@Nullable String season) {
            this.season = season;
            return this;
        }

        @Override
        public final ReplayConvivaModel.Builder setContentProvider(@Nullable String contentProvider) {
            this.contentProvider = contentProvider;
            return this;
        }

        @Override
        public final ReplayConvivaModel.Builder setContentProviderName(@Nullable String contentProviderName) {
            this.contentProviderName = contentProviderName;
            return this;
        }

        @Override
        public final ReplayConvivaModel.Builder setDisplayProvider(@Nullable String displayProvider) {
            this.displayProvider = displayProvider;
            return this;
        }

        @Override
        public final ReplayConvivaModel.Builder setDisplayProviderName(@Nullable String displayProviderName) {
            this.displayProviderName = displayProviderName;
            return this;
        }

        @Override
        public final ReplayConvivaModel.Builder setShow(@Nullable String show) {
            this.show = show;
            return this;
        }

        @Override
        public final ReplayConvivaModel.Builder setCategory(@Nullable String category) {
            this.category = category;
            return this;
        }

        /**
         * Validates before constructing and collects the name of every required property still
         * null, rather than stopping at the first. Example: with only countryCode and streamType
         * set, the message is Missing required properties: adult viewerId.
         */
        @Override
        public final ReplayConvivaModel build() {
            // Each missing name is appended with a leading space, which separates it from the
            // colon of the message and from the previous name.
            String missing = "";
            if (adult == null) {
                missing += " adult";
            }
            if (countryCode == null) {
                missing += " countryCode";
            }
            if (streamType == null) {
                missing += " streamType";
            }
            if (viewerId == null) {
                missing += " viewerId";
            }
            // Throws IllegalStateException rather than NullPointerException, since the cause is
            // incomplete builder state and not a bad argument.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Arguments follow this class's constructor parameter order; adult is unboxed here,
            // which cannot fail because the null case was rejected above. Nullable fields whose
            // setters were never called pass through as null.
            return new AutoValue_ReplayConvivaModel(
                    adult,
                    genre,
                    pinAge,
                    countryCode,
                    assetName,
                    pinEnteredValue,
                    networkType,
                    streamingUrl,
                    streamType,
                    viewerId,
                    contentId,
                    channel,
                    episodeName,
                    episodeNumber,
                    season,
                    contentProvider,
                    contentProviderName,
                    displayProvider,
                    displayProviderName,
                    show,
                    category);
        }
    }
}
