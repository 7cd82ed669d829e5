/*
 * Holds one immutable set of viewing-session attributes as an NdvrConvivaModel, with value-based
 * equality, hashing and a readable dump. Instances come from the nested builder: callers chain
 * setters in any order and then call build, which checks the four required properties before
 * handing every stored value to the AutoValue_NdvrConvivaModel constructor. Of the 21 properties,
 * adult, countryCode, streamType and viewerId are required. The other seventeen may be null, and
 * each comparison, hash step and string part handles that. The category value is read back only
 * through getSessionTag, which equals also uses on the other object.
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import androidx.annotation.Nullable;

@SuppressWarnings({"ConstantConditions", "NullPointerException", "Duplicates"})
abstract class AbstractNdvrConvivaModel extends NdvrConvivaModel {

    // The argument order here is the order build passes values in, so adding or moving a property
    // means changing the parameters, the fields, equals, hashCode, toString and the builder
    // together. The required strings are checked as they are stored, so a model is never created
    // with any of them null.
    AbstractNdvrConvivaModel(boolean isAdult,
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

        // A primitive boolean has no null case, so unlike the three required strings it needs no
        // check.
        this.adult = isAdult;
        this.genre = genre;
        this.pinAge = pinAge;
        // Each required-string check runs before its assignment and throws NullPointerException
        // with the message "Null countryCode", so no half-built object escapes. The builder's
        // setters use the same messages.
        if (countryCode == null) {
            throw new NullPointerException("Null countryCode");
        }
        this.countryCode = countryCode;
        this.assetName = assetName;
        this.pinEnteredValue = pinEnteredValue;
        this.networkType = networkType;
        this.streamingUrl = streamingUrl;
        // The rule is the same as for countryCode: streamType may never be null, and equals and
        // hashCode call it directly without a null guard.
        if (streamType == null) {
            throw new NullPointerException("Null streamType");
        }
        this.streamType = streamType;
        // viewerId is the last required value. Every field after it is stored as given, null
        // included.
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

    // All fields are final and set only in the constructor, so a model never changes after it is
    // built. Strings are immutable, so the values a getter returns cannot change it either.
    private final boolean adult;
    private final String genre;
    private final String pinAge;
    // One of three fields the constructor guarantees non-null; equals and hashCode rely on that
    // when they dereference it.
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
    // This field has no getter named after it; getSessionTag returns it.
    private final String category;

    // Returns the primitive flag as stored. Unlike the builder's boxed copy, it always has a
    // value.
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

    // The constructor rejected null, so this getter never returns null. That is why it carries no
    // @Nullable mark.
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
    @Nullable
    public String getStreamingUrl() {
        return streamingUrl;
    }

    // Never null, for the same reason as getCountryCode.
    @Override
    public String getStreamType() {
        return streamType;
    }

    // Never null, because the constructor rejects null for viewerId as well.
    @Override
    public String getViewerId() {
        return viewerId;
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

    // Two models are equal when every property matches, checked in declaration order and stopping
    // at the first mismatch. The other object is read through its getters, so any NdvrConvivaModel
    // can compare equal to this one, not just this class.
    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {
        // An identity match returns true at once and skips all 21 comparisons.
        if (o == this) {
            return true;
        }
        // Any object that is not an NdvrConvivaModel, null included, skips the block and falls
        // through to return false.
        if (o instanceof NdvrConvivaModel) {
            NdvrConvivaModel that = (NdvrConvivaModel) o;
            if (this.adult == that.isAdult()) {
                // For a nullable property, two nulls count as equal, and a null on only one side
                // is a mismatch. For example, genre null here against "Drama" there fails this
                // test.
                if (this.genre == null ? that.getGenre() == null : this.genre.equals(that.getGenre())) {
                    if (this.pinAge == null ? that.getPinAge() == null : this.pinAge.equals(that.getPinAge())) {
                        // countryCode is known to be non-null here, so it is compared with equals
                        // directly. A null from the other object's getter simply gives false.
                        if (this.countryCode.equals(that.getCountryCode())) {
                            if (this.assetName == null ? that.getAssetName() == null : this.assetName.equals(that.getAssetName())) {
                                if (this.pinEnteredValue == null ? that
                                        .getPinEnteredValue() == null : this.pinEnteredValue.equals(that.getPinEnteredValue())) {
                                    if (this.networkType == null ? that.getNetworkType() == null : this.networkType.equals(that.getNetworkType())) {
                                        if (this.streamingUrl == null ? that
                                                .getStreamingUrl() == null : this.streamingUrl.equals(that.getStreamingUrl())) {
                                            // streamType and viewerId are also required, so they
                                            // use plain equals with no null guard.
                                            if (this.streamType.equals(that.getStreamType())) {
                                                if (this.viewerId.equals(that.getViewerId())) {
                                                    if (this.contentId == null ? that.getContentId() == null : this.contentId
                                                            .equals(that.getContentId())) {
                                                        if (this.channel == null ? that.getChannel() == null : this.channel
                                                                .equals(that.getChannel())) {
                                                            if (this.episodeName == null ? that
                                                                    .getEpisodeName() == null : this.episodeName.equals(that.getEpisodeName())) {
                                                                if (this.episodeNumber == null ? that
                                                                        .getEpisodeNumber() == null : this.episodeNumber
                                                                        .equals(that.getEpisodeNumber())) {
                                                                    if (this.season == null ? that
                                                                            .getSeason() == null : this.season.equals(that.getSeason())) {
                                                                        if (this.contentProvider == null ? that
                                                                                .getContentProvider() == null : this.contentProvider
                                                                                .equals(that.getContentProvider())) {
                                                                            if (this.contentProviderName == null ? that
                                                                                    .getContentProviderName() == null : this.contentProviderName
                                                                                    .equals(that.getContentProviderName())) {
                                                                                if (this.displayProvider == null ? that
                                                                                        .getDisplayProvider() == null : this.displayProvider
                                                                                        .equals(that.getDisplayProvider())) {
                                                                                    if (this.displayProviderName == null ? that
                                                                                            .getDisplayProviderName() == null : this.displayProviderName
                                                                                            .equals(that.getDisplayProviderName())) {
                                                                                        if (this.show == null ? that
                                                                                                .getShow() == null : this.show.equals(that.getShow())) {
                                                                                            // Here category is matched against the other
                                                                                            // object's getSessionTag rather than a category
                                                                                            // getter. Between two instances of this class the
                                                                                            // two values are the same, because getSessionTag
                                                                                            // returns category.
                                                                                            if (this.category == null
                                                                                                    ? that.getSessionTag() == null
                                                                                                    : this.category.equals(that.getSessionTag())) {
                                                                                                // This is reached only when all 21 properties
                                                                                                // matched.
                                                                                                return true;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed comparison in the nested chain ends up here.
        return false;
    }

    // Being final, this getter cannot be overridden, so session-tag lookups and the category
    // comparison in equals always see the stored category.
    @Nullable
    @Override
    public final String getSessionTag() {
        return category;
    }

    // This folds the properties in the same order as equals. Before each property it multiplies by
    // 1000003, letting int overflow wrap, then XORs in that property's hash. So two models equal
    // by all fields get the same value.
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // The flag uses the same values as Boolean.hashCode, 1231 for true and 1237 for false.
        // From h = 1, true gives 1000003 ^ 1231 = 1001100, and false gives 1000003 ^ 1237 =
        // 1001110.
        h ^= adult ? 1231 : 1237;
        h *= 1000003;
        // A null property XORs in 0, so only the multiply changes h. Null and a string whose hash
        // is 0 therefore add the same thing at this position.
        h ^= (genre == null) ? 0 : genre.hashCode();
        h *= 1000003;
        h ^= (pinAge == null) ? 0 : pinAge.hashCode();
        h *= 1000003;
        // No null guard is needed, because the constructor already rejected a null countryCode.
        // The same holds for streamType and viewerId below.
        h ^= countryCode.hashCode();
        h *= 1000003;
        h ^= (assetName == null) ? 0 : assetName.hashCode();
        h *= 1000003;
        h ^= (pinEnteredValue == null) ? 0 : pinEnteredValue.hashCode();
        h *= 1000003;
        h ^= (networkType == null) ? 0 : networkType.hashCode();
        h *= 1000003;
        h ^= (streamingUrl == null) ? 0 : streamingUrl.hashCode();
        h *= 1000003;
        h ^= streamType.hashCode();
        h *= 1000003;
        h ^= viewerId.hashCode();
        h *= 1000003;
        h ^= (contentId == null) ? 0 : contentId.hashCode();
        h *= 1000003;
        h ^= (channel == null) ? 0 : channel.hashCode();
        h *= 1000003;
        h ^= (episodeName == null) ? 0 : episodeName.hashCode();
        h *= 1000003;
        h ^= (episodeNumber == null) ? 0 : episodeNumber.hashCode();
        h *= 1000003;
        h ^= (season == null) ? 0 : season.hashCode();
        h *= 1000003;
        h ^= (contentProvider == null) ? 0 : contentProvider.hashCode();
        h *= 1000003;
        h ^= (contentProviderName == null) ? 0 : contentProviderName.hashCode();
        h *= 1000003;
        h ^= (displayProvider == null) ? 0 : displayProvider.hashCode();
        h *= 1000003;
        h ^= (displayProviderName == null) ? 0 : displayProviderName.hashCode();
        h *= 1000003;
        h ^= (show == null) ? 0 : show.hashCode();
        h *= 1000003;
        // category is hashed last, matching its place as the last check in equals.
        h ^= (category == null) ? 0 : category.hashCode();
        return h;
    }

    // Lists every property, in declaration order, inside "NdvrConvivaModel{...}". A null property
    // prints as the text null, for example "genre=null, ".
    @Override
    public String toString() {
        return "NdvrConvivaModel{"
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

    // Gathers values one setter at a time and makes no model until build is called. Each setter
    // returns this so calls can be chained. A builder can be reused: calling build again gives a
    // new model from whatever values it holds then.
    static final class ModelBuilder extends NdvrConvivaModel.Builder {
        /**
         * This is a boxed Boolean, so null can mean "never set", which build reports as missing. A
         * primitive would quietly default to false.
         */
        private Boolean adult;
        private String genre;
        private String pinAge;
        /**
         * countryCode, streamType and viewerId start out null. Their setters refuse null, so null
         * here can only mean the setter was never called.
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
        private String category;

        /**
         * build collects the name of every unset required property before it fails, so one
         * exception reports them all at once.
         */
        @Override
        public final NdvrConvivaModel build() {
            // Each missing name is added after a leading space. If neither countryCode nor
            // viewerId was set, the message reads "Missing required properties: countryCode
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
            // If all four required properties are set, nothing was added above and the check
            // passes. Then construction goes ahead, and the constructor's own null checks cannot
            // fail.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The values are passed positionally in constructor order, so swapping two same-typed
            // string arguments would compile but put values in the wrong properties.
            return new AutoValue_NdvrConvivaModel(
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
                    this.category);
        }

        /**
         * Any call, even setAdult(false), boxes a non-null value, so adult no longer counts as
         * missing.
         */
        @Override
        public final NdvrConvivaModel.Builder setAdult(boolean isAdult) {
            this.adult = isAdult;
            return this;
        }

        /**
         * An optional property: passing null clears any earlier value, and build accepts it.
         */
        @Override
        public final NdvrConvivaModel.Builder setAssetName(@Nullable String assetName) {
            this.assetName = assetName;
            return this;
        }

        /**
         * The value stored here becomes the model's category, which is read back through
         * getSessionTag.
         */
        @Override
        public final NdvrConvivaModel.Builder setCategory(@Nullable String category) {
            this.category = category;
            return this;
        }

        @Override
        public final NdvrConvivaModel.Builder setChannel(@Nullable String channel) {
            this.channel = channel;
            return this;
        }

        @Override
        public final NdvrConvivaModel.Builder setContentId(@Nullable String contentId) {
            this.contentId = contentId;
            return this;
        }

        @Override
        public final NdvrConvivaModel.Builder setContentProvider(@Nullable String contentProvider) {
            this.contentProvider = contentProvider;
            return this;
        }

        @Override
        public final NdvrConvivaModel.Builder setContentProviderName(@Nullable String contentProviderName) {
            this.contentProviderName = contentProviderName;
            return this;
        }

        /**
         * A null is rejected right away with the same message the constructor uses. A failed call
         * leaves any earlier countryCode in place.
         */
        @Override
        public final NdvrConvivaModel.Builder setCountryCode(String countryCode) {
            if (countryCode == null) {
                throw new NullPointerException("Null countryCode");
            }
            this.countryCode = countryCode;
            return this;
        }

        @Override
        public final NdvrConvivaModel.Builder setDisplayProvider(@Nullable String displayProvider) {
            this.displayProvider = displayProvider;
            return this;
        }

        @Override
        public final NdvrConvivaModel.Builder setDisplayProviderName(@Nullable String displayProviderName) {
            this.displayProviderName = displayProviderName;
            return this;
        }

        @Override
        public final NdvrConvivaModel.Builder setEpisodeName(@Nullable String episodeName) {
            this.episodeName = episodeName;
            return this;
        }

        @Override
        public final NdvrConvivaModel.Builder setEpisodeNumber(@Nullable String episodeNumber) {
            this.episodeNumber = episodeNumber;
            return this;
        }

        @Override
        public final NdvrConvivaModel.Builder setGenre(@Nullable String genre) {
            this.genre = genre;
            return this;
        }

        @Override
        public final NdvrConvivaModel.Builder setNetworkType(@Nullable String networkType) {
            this.networkType = networkType;
            return this;
        }

        @Override
        public final NdvrConvivaModel.Builder setPinAge(@Nullable String pinAge) {
            this.pinAge = pinAge;
            return this;
        }

        @Override
        public final NdvrConvivaModel.Builder setPinEnteredValue(@Nullable String pinEnteredValue) {
            this.pinEnteredValue = pinEnteredValue;
            return this;
        }

        @Override
        public final NdvrConvivaModel.Builder setSeason(@Nullable String season) {
            this.season = season;
            return this;
        }

        @Override
        public final NdvrConvivaModel.Builder setShow(@Nullable String show) {
            this.show = show;
            return this;
        }

        /**
         * This follows the same fail-fast rule as setCountryCode, so a failed call keeps the
         * earlier streamType.
         */
        @Override
        public final NdvrConvivaModel.Builder setStreamType(String streamType) {
            if (streamType == null) {
                throw new NullPointerException("Null streamType");
            }
            this.streamType = streamType;
            return this;
        }

        /**
         * Optional, so null is stored as given; toString will then print streamingUrl=null.
         */
        @Override
        public final NdvrConvivaModel.Builder setStreamingUrl(@Nullable String streamingUrl) {
            this.streamingUrl = streamingUrl;
            return this;
        }

        /**
         * This is the last required setter. It rejects null the same way, so once viewerId is set
         * it can only be replaced by another non-null value.
         */
        @Override
        public final NdvrConvivaModel.Builder setViewerId(String viewerId) {
            if (viewerId == null) {
                throw new NullPointerException("Null viewerId");
            }
            this.viewerId = viewerId;
            return this;
        }
    }
}
