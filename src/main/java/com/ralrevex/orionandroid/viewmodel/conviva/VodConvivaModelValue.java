/*
 * Holds one immutable set of stream and content properties: a boolean adult flag and twenty-three
 * strings, of which countryCode, streamType and viewerId must be non-null. Values normally come in
 * through the nested Builder. Callers chain its setters, then build checks that adult and the
 * three required strings were set and passes every collected value to the
 * AutoValue_VodConvivaModel constructor. Every field is final and is only read back through the
 * getters, so an instance does not change after construction. equals, hashCode and toString all
 * walk the same fields in the same declared order.
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import androidx.annotation.Nullable;

abstract class VodConvivaModelValue extends VodConvivaModel {
    /**
     * Primitive, so it can never be null here; the Builder tracks whether it was set with a boxed
     * Boolean instead.
     */
    private final boolean adult;
    /**
     * Every string field except countryCode, streamType and viewerId may hold null. equals
     * compares these null-safely, and hashCode hashes them as 0.
     */
    private final String genre;
    private final String pinAge;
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
    private final String contentType;
    private final String vodType;
    private final String publicationDate;
    private final String category;

    /**
     * Copies each argument into its final field in parameter order. The call in Builder.build must
     * list arguments in exactly this order, because every argument after the first is a String and
     * a swapped pair would still compile.
     */
    VodConvivaModelValue(boolean adult,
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
                         @Nullable String contentType,
                         @Nullable String vodType,
                         @Nullable String publicationDate,
                         @Nullable String category) {
        this.adult = adult;
        this.genre = genre;
        this.pinAge = pinAge;
        // Rejects a null required string with a NullPointerException naming it, so construction
        // aborts and the object is never handed out. The Builder setters and build already block
        // null for these three, so this check matters for callers that reach the constructor
        // without the Builder.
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
        this.contentType = contentType;
        this.vodType = vodType;
        this.publicationDate = publicationDate;
        this.category = category;
    }

    /**
     * Counts another object as equal when it is any VodConvivaModel, not only this class, and each
     * of its getters matches the matching field here.
     */
    @Override
    public boolean equals(Object o) {
        // The identity shortcut skips the twenty-four comparisons below.
        if (o == this) {
            return true;
        }
        // The cast cannot fail after instanceof. From here on, the other object is read only
        // through its public getters, so implementations that store their values differently still
        // compare correctly.
        if (o instanceof VodConvivaModel) {
            VodConvivaModel that = (VodConvivaModel) o;
            // Nullable fields use the both-null-or-equals pattern, so null matches only null. The
            // three required fields call equals directly because the constructor guarantees they
            // are non-null on this side; a null from the other side's getter just yields false.
            // The && chain stops at the first mismatch.
            return (this.adult == that.isAdult())
                    && (this.genre == null ? that.getGenre() == null : this.genre.equals(that.getGenre()))
                    && (this.pinAge == null ? that.getPinAge() == null : this.pinAge.equals(that.getPinAge()))
                    && (this.countryCode.equals(
                    that.getCountryCode()))
                    && (this.assetName == null ? that.getAssetName() == null : this.assetName.equals(that.getAssetName()))
                    && (this.pinEnteredValue == null ? that.getPinEnteredValue() == null : this.pinEnteredValue.equals(that.getPinEnteredValue()))
                    && (this.networkType == null ? that.getNetworkType() == null : this.networkType.equals(that.getNetworkType()))
                    && (this.streamingUrl == null ? that.getStreamingUrl() == null : this.streamingUrl.equals(that.getStreamingUrl()))
                    && (this.streamType.equals(
                    that.getStreamType()))
                    && (this.viewerId.equals(
                    that.getViewerId()))
                    && (this.contentId == null ? that.getContentId() == null : this.contentId.equals(that.getContentId()))
                    && (this.channel == null ? that.getChannel() == null : this.channel.equals(that.getChannel()))
                    && (this.episodeName == null ? that.getEpisodeName() == null : this.episodeName.equals(that.getEpisodeName()))
                    && (this.episodeNumber == null ? that.getEpisodeNumber() == null : this.episodeNumber.equals(that.getEpisodeNumber()))
                    && (this.season == null ? that.getSeason() == null : this.season.equals(that.getSeason()))
                    && (this.contentProvider == null ? that.getContentProvider() == null : this.contentProvider.equals(that.getContentProvider()))
                    && (this.contentProviderName == null ? that.getContentProviderName()
                    == null : this.contentProviderName.equals(that.getContentProviderName()))
                    && (this.displayProvider == null ? that.getDisplayProvider() == null : this.displayProvider.equals(that.getDisplayProvider()))
                    && (this.displayProviderName == null ? that.getDisplayProviderName()
                    == null : this.displayProviderName.equals(that.getDisplayProviderName()))
                    && (this.show == null ? that.getShow() == null : this.show.equals(that.getShow()))
                    && (this.contentType == null ? that.getContentType() == null : this.contentType.equals(that.getContentType()))
                    && (this.vodType == null ? that.getVodType() == null : this.vodType.equals(that.getVodType()))
                    && (this.publicationDate == null ? that.getPublicationDate()
                    == null : this.publicationDate.equals(that.getPublicationDate()))
                    && (this.category == null ? that.getCategory() == null : this.category.equals(that.getCategory()));
        }
        // Reached for null too, because instanceof is false for null.
        return false;
    }

    /**
     * The getters return the stored fields unchanged. A nullable one returns null when its Builder
     * setter was never called or was passed null.
     */
    @Override
    @Nullable
    public String getAssetName() {
        return assetName;
    }

    @Override
    @Nullable
    public String getCategory() {
        return category;
    }

    @Override
    @Nullable
    public String getChannel() {
        return channel;
    }

    @Override
    @Nullable
    public String getContentId() {
        return contentId;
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
    public String getContentType() {
        return contentType;
    }

    /**
     * Never null, because the constructor rejects a null countryCode.
     */
    @Override
    public String getCountryCode() {
        return countryCode;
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
    public String getGenre() {
        return genre;
    }

    @Override
    @Nullable
    public String getNetworkType() {
        return networkType;
    }

    @Override
    @Nullable
    public String getPinAge() {
        return pinAge;
    }

    @Override
    @Nullable
    public String getPinEnteredValue() {
        return pinEnteredValue;
    }

    @Override
    @Nullable
    public String getPublicationDate() {
        return publicationDate;
    }

    @Override
    @Nullable
    public String getSeason() {
        return season;
    }

    @Override
    @Nullable
    public String getShow() {
        return show;
    }

    /**
     * Never null, because the constructor rejects a null streamType.
     */
    @Override
    public String getStreamType() {
        return streamType;
    }

    @Override
    @Nullable
    public String getStreamingUrl() {
        return streamingUrl;
    }

    /**
     * Never null, because the constructor rejects a null viewerId.
     */
    @Override
    public String getViewerId() {
        return viewerId;
    }

    @Override
    @Nullable
    public String getVodType() {
        return vodType;
    }

    /**
     * There is no default value: build refuses to run unless setAdult was called.
     */
    @Override
    public boolean isAdult() {
        return adult;
    }

    /**
     * Folds the fields in the same order as equals. Each step multiplies the running value by
     * 1000003 and XORs in one field's hash, so every field that equals compares also affects the
     * result. The multiplications overflow the int and wrap, which is harmless for a hash.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // Uses 1231 for true and 1237 for false, the same values Boolean.hashCode gives. For
        // example, h is 1000003 after the first multiply, so this XOR gives 1001100 for true or
        // 1001110 for false.
        h ^= adult ? 1231 : 1237;
        h *= 1000003;
        // A null field adds 0 to the XOR, which leaves h as just the previous value multiplied by
        // 1000003.
        h ^= (genre == null) ? 0 : this.genre.hashCode();
        h *= 1000003;
        h ^= (pinAge == null) ? 0 : this.pinAge.hashCode();
        h *= 1000003;
        // The three required fields are hashed without a null check, since the constructor
        // guarantees they are present.
        h ^= this.countryCode.hashCode();
        h *= 1000003;
        h ^= (assetName == null) ? 0 : this.assetName.hashCode();
        h *= 1000003;
        h ^= (pinEnteredValue == null) ? 0 : this.pinEnteredValue.hashCode();
        h *= 1000003;
        h ^= (networkType == null) ? 0 : this.networkType.hashCode();
        h *= 1000003;
        h ^= (streamingUrl == null) ? 0 : this.streamingUrl.hashCode();
        h *= 1000003;
        h ^= this.streamType.hashCode();
        h *= 1000003;
        h ^= this.viewerId.hashCode();
        h *= 1000003;
        h ^= (contentId == null) ? 0 : this.contentId.hashCode();
        h *= 1000003;
        h ^= (channel == null) ? 0 : this.channel.hashCode();
        h *= 1000003;
        h ^= (episodeName == null) ? 0 : this.episodeName.hashCode();
        h *= 1000003;
        h ^= (episodeNumber == null) ? 0 : this.episodeNumber.hashCode();
        h *= 1000003;
        h ^= (season == null) ? 0 : this.season.hashCode();
        h *= 1000003;
        h ^= (contentProvider == null) ? 0 : this.contentProvider.hashCode();
        h *= 1000003;
        h ^= (contentProviderName == null) ? 0 : this.contentProviderName.hashCode();
        h *= 1000003;
        h ^= (displayProvider == null) ? 0 : this.displayProvider.hashCode();
        h *= 1000003;
        h ^= (displayProviderName == null) ? 0 : this.displayProviderName.hashCode();
        h *= 1000003;
        h ^= (show == null) ? 0 : this.show.hashCode();
        h *= 1000003;
        h ^= (contentType == null) ? 0 : this.contentType.hashCode();
        h *= 1000003;
        h ^= (vodType == null) ? 0 : this.vodType.hashCode();
        h *= 1000003;
        h ^= (publicationDate == null) ? 0 : this.publicationDate.hashCode();
        h *= 1000003;
        // Category is folded in last, matching its position in equals and toString.
        h ^= (category == null) ? 0 : this.category.hashCode();
        return h;
    }

    /**
     * Prints every field as name=value in declaration order. Null fields appear as the text null
     * because string concatenation converts them that way.
     */
    @Override
    public String toString() {
        return "VodConvivaModel{"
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
                + "contentType=" + contentType + ", "
                + "vodType=" + vodType + ", "
                + "publicationDate=" + publicationDate + ", "
                + "category=" + category + "}";
    }


    /**
     * Collects values through chained setters and turns them into an immutable model in build.
     * build reads the fields but never clears them, so calling it again returns another model with
     * the same values, and a setter called in between changes only the later model.
     */
    static final class Builder extends VodConvivaModel.Builder {
        /**
         * Boxed so that null means setAdult was never called, which build reports as missing; a
         * primitive would default to false and hide the omission.
         */
        private Boolean adult;
        /**
         * This and every other field below start as null. The optional ones may stay null through
         * build, and the model then holds null for them.
         */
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
        private String contentType;
        private String vodType;
        private String publicationDate;
        private String category;

        @Override
        public final VodConvivaModel.Builder setAdult(boolean adult) {
            this.adult = adult;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setCountryCode(String countryCode) {
            // The required setters fail fast with a NullPointerException rather than waiting for
            // build, so the stack trace points at the caller that passed null.
            if (countryCode == null) {
                throw new NullPointerException("Null countryCode");
            }
            this.countryCode = countryCode;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setStreamType(String streamType) {
            if (streamType == null) {
                throw new NullPointerException("Null streamType");
            }
            this.streamType = streamType;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setViewerId(String viewerId) {
            if (viewerId == null) {
                throw new NullPointerException("Null viewerId");
            }
            this.viewerId = viewerId;
            return this;
        }

        /**
         * The optional setters accept null, which clears a value set earlier. Each one returns
         * this typed as VodConvivaModel.Builder, so chains can continue through the base type.
         */
        @Override
        public final VodConvivaModel.Builder setPublicationDate(@Nullable String publicationDate) {
            this.publicationDate = publicationDate;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setCategory(@Nullable String category) {
            this.category = category;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setVodType(@Nullable String vodType) {
            this.vodType = vodType;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setContentType(@Nullable String contentType) {
            this.contentType = contentType;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setNetworkType(@Nullable String networkType) {
            this.networkType = networkType;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setGenre(@Nullable String genre) {
            this.genre = genre;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setPinAge(@Nullable String pinAge) {
            this.pinAge = pinAge;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setAssetName(@Nullable String assetName) {
            this.assetName = assetName;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setPinEnteredValue(@Nullable String pinEnteredValue) {
            this.pinEnteredValue = pinEnteredValue;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setStreamingUrl(@Nullable String streamingUrl) {
            this.streamingUrl = streamingUrl;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setContentId(@Nullable String contentId) {
            this.contentId = contentId;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setChannel(@Nullable String channel) {
            this.channel = channel;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setEpisodeName(@Nullable String episodeName) {
            this.episodeName = episodeName;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setEpisodeNumber(@Nullable String episodeNumber) {
            this.episodeNumber = episodeNumber;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setSeason(@Nullable String season) {
            this.season = season;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setContentProvider(@Nullable String contentProvider) {
            this.contentProvider = contentProvider;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setContentProviderName(@Nullable String contentProviderName) {
            this.contentProviderName = contentProviderName;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setDisplayProvider(@Nullable String displayProvider) {
            this.displayProvider = displayProvider;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setDisplayProviderName(@Nullable String displayProviderName) {
            this.displayProviderName = displayProviderName;
            return this;
        }

        @Override
        public final VodConvivaModel.Builder setShow(@Nullable String show) {
            this.show = show;
            return this;
        }

        /**
         * Checks all four required properties before failing, so a single exception lists every
         * omission instead of only the first one.
         */
        @Override
        public final VodConvivaModel build() {
            // Each missing name is appended with a leading space. For example, with only adult and
            // streamType set, missing becomes " countryCode viewerId" and the message reads
            // "Missing required properties: countryCode viewerId".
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
            // Nothing is constructed unless all four required checks passed.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Arguments follow the constructor's parameter order exactly. Unboxing adult here
            // cannot throw, because the null check above has already passed.
            VodConvivaModel vodConvivaModel = new AutoValue_VodConvivaModel(adult,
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
                    contentType,
                    vodType,
                    publicationDate,
                    category);

            // Returned as the abstract VodConvivaModel type, so callers do not depend on the
            // concrete class.
            return vodConvivaModel;
        }
    }
}
