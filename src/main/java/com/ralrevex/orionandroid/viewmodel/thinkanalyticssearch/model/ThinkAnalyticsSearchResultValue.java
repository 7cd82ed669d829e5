/*
 * Stores one search result as thirty-one fixed properties, with getters, field-by-field equality,
 * hashing and a text form. Values come from the nested Builder. Its setters record each property
 * and reject null for the three required strings. Its autoBuild checks that fourteen required
 * properties were set, then passes all thirty-one, in constructor order, to CachedSearchResult.
 * The builder keeps primitives in boxed fields so that null marks a property never set, while the
 * value keeps them as primitives; equals and hashCode cover the same thirty-one properties, so
 * equal instances get equal hash codes.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Abstract, so instances are of a subclass, such as the CachedSearchResult that autoBuild creates;
 * all state lives in the final fields below and never changes after construction.
 */
abstract class ThinkAnalyticsSearchResultValue extends ThinkAnalyticsSearchResultModel {

    private final String associatedPicture;
    private final String name;
    private final String providerName;
    private final String channelName;
    private final int numberOfEpisodes;
    private final String seasonNumber;
    private final String episodeNumber;
    private final int seasonCount;
    private final String offerPrice;
    private final String rentalPeriod;
    private final String currency;
    /**
     * Boxed, unlike the other whole-number fields, so it can be null; equals treats two nulls as
     * equal, and hashCode counts null as 0.
     */
    private final Integer contentSource;
    private final String eventId;
    private final boolean collapseSeries;
    private final String titleId;
    private final boolean seriesExists;
    private final boolean channelNameAvailable;
    private final String stationId;
    private final String stationServiceId;
    private final String seriesId;
    private final int durationInSeconds;
    /**
     * availabilityStart and availabilityEnd are stored exactly as given, with no unit, range or
     * ordering applied in this class; hashCode folds each to 32 bits.
     */
    private final long availabilityStart;
    private final long availabilityEnd;
    private final boolean replay;
    private final String recordingStatus;
    private final String productEntitlementState;
    private final String productEntitlementEnd;
    private final boolean live;
    private final String parentSeriesId;
    private final String seriesType;
    private final boolean entitled;

    /**
     * Package-private, so only code in this package, such as subclasses built by
     * Builder.autoBuild, can call it. It repeats the null checks on the three required strings, so
     * a direct subclass call cannot store null there either. All other references are kept as
     * passed.
     */
    ThinkAnalyticsSearchResultValue(
            @Nullable String associatedPicture,
            @Nullable String name,
            @Nullable String providerName,
            @Nullable String channelName,
            int numberOfEpisodes,
            @Nullable String seasonNumber,
            @Nullable String episodeNumber,
            int seasonCount,
            @Nullable String offerPrice,
            @Nullable String rentalPeriod,
            @Nullable String currency,
            @Nullable Integer contentSource,
            @Nullable String eventId,
            boolean collapseSeries,
            @Nullable String titleId,
            boolean seriesExists,
            boolean channelNameAvailable,
            @Nullable String stationId,
            @Nullable String stationServiceId,
            @Nullable String seriesId,
            int durationInSeconds,
            long availabilityStart,
            long availabilityEnd,
            boolean replay,
            String recordingStatus,
            String productEntitlementState,
            @Nullable String productEntitlementEnd,
            boolean live,
            @Nullable String parentSeriesId,
            String seriesType,
            boolean entitled
    ) {
        this.associatedPicture = associatedPicture;
        this.name = name;
        this.providerName = providerName;
        this.channelName = channelName;
        this.numberOfEpisodes = numberOfEpisodes;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.seasonCount = seasonCount;
        this.offerPrice = offerPrice;
        this.rentalPeriod = rentalPeriod;
        this.currency = currency;
        this.contentSource = contentSource;
        this.eventId = eventId;
        this.collapseSeries = collapseSeries;
        this.titleId = titleId;
        this.seriesExists = seriesExists;
        this.channelNameAvailable = channelNameAvailable;
        this.stationId = stationId;
        this.stationServiceId = stationServiceId;
        this.seriesId = seriesId;
        this.durationInSeconds = durationInSeconds;
        this.availabilityStart = availabilityStart;
        this.availabilityEnd = availabilityEnd;
        this.replay = replay;
        // Throwing before the assignment keeps getRecordingStatus, equals, hashCode and toString
        // free of null handling for this field; the same applies to the two checks below.
        if (recordingStatus == null) throw new NullPointerException("Null recordingStatus");
        this.recordingStatus = recordingStatus;
        if (productEntitlementState == null) throw new NullPointerException("Null productEntitlementState");
        this.productEntitlementState = productEntitlementState;
        this.productEntitlementEnd = productEntitlementEnd;
        this.live = live;
        this.parentSeriesId = parentSeriesId;
        if (seriesType == null) throw new NullPointerException("Null seriesType");
        this.seriesType = seriesType;
        this.entitled = entitled;
    }

    @Override
    @Nullable
    public String getAssociatedPicture() {
        return associatedPicture;
    }

    @Override
    @Nullable
    public String getName() {
        return name;
    }

    @Override
    @Nullable
    public String getProviderName() {
        return providerName;
    }

    @Override
    @Nullable
    public String getChannelName() {
        return channelName;
    }

    /**
     * Primitive getters cannot signal absence. autoBuild only succeeds once each was set
     * explicitly, so 0 or false here is a supplied value, not an unset default.
     */
    @Override
    public int getNumberOfEpisodes() {
        return numberOfEpisodes;
    }

    @Override
    @Nullable
    public String getSeasonNumber() {
        return seasonNumber;
    }

    @Override
    @Nullable
    public String getEpisodeNumber() {
        return episodeNumber;
    }

    @Override
    public int getSeasonCount() {
        return seasonCount;
    }

    @Override
    @Nullable
    public String getOfferPrice() {
        return offerPrice;
    }

    @Override
    @Nullable
    public String getRentalPeriod() {
        return rentalPeriod;
    }

    @Override
    @Nullable
    public String getCurrency() {
        return currency;
    }

    /**
     * Returns the boxed value, so a caller that unboxes it or compares it with == must handle null
     * and Integer identity.
     */
    @Override
    @Nullable
    public Integer getContentSource() {
        return contentSource;
    }

    @Override
    @Nullable
    public String getEventId() {
        return eventId;
    }

    @Override
    public boolean isCollapseSeries() {
        return collapseSeries;
    }

    @Override
    @Nullable
    public String getTitleId() {
        return titleId;
    }

    @Override
    public boolean isSeriesExists() {
        return seriesExists;
    }

    @Override
    public boolean isChannelNameAvailable() {
        return channelNameAvailable;
    }

    @Override
    @Nullable
    public String getStationId() {
        return stationId;
    }

    @Override
    @Nullable
    public String getStationServiceId() {
        return stationServiceId;
    }

    @Override
    @Nullable
    public String getSeriesId() {
        return seriesId;
    }

    @Override
    public int getDurationInSeconds() {
        return durationInSeconds;
    }

    @Override
    public long getAvailabilityStart() {
        return availabilityStart;
    }

    @Override
    public long getAvailabilityEnd() {
        return availabilityEnd;
    }

    @Override
    public boolean isReplay() {
        return replay;
    }

    /**
     * Non-null because of the constructor check, so callers may dereference the result directly.
     */
    @Override
    @NonNull
    public String getRecordingStatus() {
        return recordingStatus;
    }

    @Override
    @NonNull
    public String getProductEntitlementState() {
        return productEntitlementState;
    }

    @Override
    @Nullable
    public String getProductEntitlementEnd() {
        // Nullable, unlike productEntitlementState: an end value may be absent while the state is
        // always present.
        return productEntitlementEnd;
    }

    @Override
    public boolean isLive() {
        return live;
    }

    @Override
    @Nullable
    public String getParentSeriesId() {
        return parentSeriesId;
    }

    @Override
    @NonNull
    public String getSeriesType() {
        return seriesType;
    }

    @Override
    public boolean isEntitled() {
        return entitled;
    }

    @Override
    public String toString() {
        // Prints every property in declaration order, with null fields shown as null; the prefix
        // uses the model type name rather than this class's name.
        return "ThinkAnalyticsSearchResultModel{"
                + "associatedPicture=" + associatedPicture + ", "
                + "name=" + name + ", "
                + "providerName=" + providerName + ", "
                + "channelName=" + channelName + ", "
                + "numberOfEpisodes=" + numberOfEpisodes + ", "
                + "seasonNumber=" + seasonNumber + ", "
                + "episodeNumber=" + episodeNumber + ", "
                + "seasonCount=" + seasonCount + ", "
                + "offerPrice=" + offerPrice + ", "
                + "rentalPeriod=" + rentalPeriod + ", "
                + "currency=" + currency + ", "
                + "contentSource=" + contentSource + ", "
                + "eventId=" + eventId + ", "
                + "collapseSeries=" + collapseSeries + ", "
                + "titleId=" + titleId + ", "
                + "seriesExists=" + seriesExists + ", "
                + "channelNameAvailable=" + channelNameAvailable + ", "
                + "stationId=" + stationId + ", "
                + "stationServiceId=" + stationServiceId + ", "
                + "seriesId=" + seriesId + ", "
                + "durationInSeconds=" + durationInSeconds + ", "
                + "availabilityStart=" + availabilityStart + ", "
                + "availabilityEnd=" + availabilityEnd + ", "
                + "replay=" + replay + ", "
                + "recordingStatus=" + recordingStatus + ", "
                + "productEntitlementState=" + productEntitlementState + ", "
                + "productEntitlementEnd=" + productEntitlementEnd + ", "
                + "live=" + live + ", "
                + "parentSeriesId=" + parentSeriesId + ", "
                + "seriesType=" + seriesType + ", "
                + "entitled=" + entitled
                + "}";
    }

    /**
     * Checks the same thirty-one properties that hashCode mixes. Adding a field to one method
     * without the other would let equal objects hash differently.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any ThinkAnalyticsSearchResultModel and reads the other side only through its
        // getters, so an instance of a different subclass with matching values compares equal.
        if (o instanceof ThinkAnalyticsSearchResultModel) {
            ThinkAnalyticsSearchResultModel that = (ThinkAnalyticsSearchResultModel) o;
            // Each nullable field counts as equal when both sides are null, and otherwise compares
            // by String or Integer equals; primitives compare with ==, and the three required
            // strings call equals without a null guard.
            return ((this.associatedPicture == null) ? (that.getAssociatedPicture() == null) : this.associatedPicture.equals(that.getAssociatedPicture()))
                    && ((this.name == null) ? (that.getName() == null) : this.name.equals(that.getName()))
                    && ((this.providerName == null) ? (that.getProviderName() == null) : this.providerName.equals(that.getProviderName()))
                    && ((this.channelName == null) ? (that.getChannelName() == null) : this.channelName.equals(that.getChannelName()))
                    && (this.numberOfEpisodes == that.getNumberOfEpisodes())
                    && ((this.seasonNumber == null) ? (that.getSeasonNumber() == null) : this.seasonNumber.equals(that.getSeasonNumber()))
                    && ((this.episodeNumber == null) ? (that.getEpisodeNumber() == null) : this.episodeNumber.equals(that.getEpisodeNumber()))
                    && (this.seasonCount == that.getSeasonCount())
                    && ((this.offerPrice == null) ? (that.getOfferPrice() == null) : this.offerPrice.equals(that.getOfferPrice()))
                    && ((this.rentalPeriod == null) ? (that.getRentalPeriod() == null) : this.rentalPeriod.equals(that.getRentalPeriod()))
                    && ((this.currency == null) ? (that.getCurrency() == null) : this.currency.equals(that.getCurrency()))
                    && ((this.contentSource == null) ? (that.getContentSource() == null) : this.contentSource.equals(that.getContentSource()))
                    && ((this.eventId == null) ? (that.getEventId() == null) : this.eventId.equals(that.getEventId()))
                    && (this.collapseSeries == that.isCollapseSeries())
                    && ((this.titleId == null) ? (that.getTitleId() == null) : this.titleId.equals(that.getTitleId()))
                    && (this.seriesExists == that.isSeriesExists())
                    && (this.channelNameAvailable == that.isChannelNameAvailable())
                    && ((this.stationId == null) ? (that.getStationId() == null) : this.stationId.equals(that.getStationId()))
                    && ((this.stationServiceId == null) ? (that.getStationServiceId() == null) : this.stationServiceId.equals(that.getStationServiceId()))
                    && ((this.seriesId == null) ? (that.getSeriesId() == null) : this.seriesId.equals(that.getSeriesId()))
                    && (this.durationInSeconds == that.getDurationInSeconds())
                    && (this.availabilityStart == that.getAvailabilityStart())
                    && (this.availabilityEnd == that.getAvailabilityEnd())
                    && (this.replay == that.isReplay())
                    && (this.recordingStatus.equals(that.getRecordingStatus()))
                    && (this.productEntitlementState.equals(that.getProductEntitlementState()))
                    && ((this.productEntitlementEnd == null) ? (that.getProductEntitlementEnd() == null) : this.productEntitlementEnd.equals(that.getProductEntitlementEnd()))
                    && (this.live == that.isLive())
                    && ((this.parentSeriesId == null) ? (that.getParentSeriesId() == null) : this.parentSeriesId.equals(that.getParentSeriesId()))
                    && (this.seriesType.equals(that.getSeriesType()))
                    && (this.entitled == that.isEntitled());
        }
        // Anything outside the model hierarchy, null included, fails the instanceof test and is
        // never equal.
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 1000003 and XORs in the next field in
        // declaration order, with int overflow wrapping, so reordering the steps changes every
        // hash. Starting from h = 1, the first multiply gives 1000003, and a null
        // associatedPicture XORs in 0, leaving 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (associatedPicture == null) ? 0 : associatedPicture.hashCode();
        h *= 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        h *= 1000003;
        h ^= (providerName == null) ? 0 : providerName.hashCode();
        h *= 1000003;
        h ^= (channelName == null) ? 0 : channelName.hashCode();
        h *= 1000003;
        h ^= numberOfEpisodes;
        h *= 1000003;
        h ^= (seasonNumber == null) ? 0 : seasonNumber.hashCode();
        h *= 1000003;
        h ^= (episodeNumber == null) ? 0 : episodeNumber.hashCode();
        h *= 1000003;
        h ^= seasonCount;
        h *= 1000003;
        h ^= (offerPrice == null) ? 0 : offerPrice.hashCode();
        h *= 1000003;
        h ^= (rentalPeriod == null) ? 0 : rentalPeriod.hashCode();
        h *= 1000003;
        h ^= (currency == null) ? 0 : currency.hashCode();
        h *= 1000003;
        h ^= (contentSource == null) ? 0 : contentSource.hashCode();
        h *= 1000003;
        h ^= (eventId == null) ? 0 : eventId.hashCode();
        h *= 1000003;
        // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses, so a flipped flag always changes this step.
        h ^= collapseSeries ? 1231 : 1237;
        h *= 1000003;
        h ^= (titleId == null) ? 0 : titleId.hashCode();
        h *= 1000003;
        h ^= seriesExists ? 1231 : 1237;
        h *= 1000003;
        h ^= channelNameAvailable ? 1231 : 1237;
        h *= 1000003;
        h ^= (stationId == null) ? 0 : stationId.hashCode();
        h *= 1000003;
        h ^= (stationServiceId == null) ? 0 : stationServiceId.hashCode();
        h *= 1000003;
        h ^= (seriesId == null) ? 0 : seriesId.hashCode();
        h *= 1000003;
        h ^= durationInSeconds;
        h *= 1000003;
        // Folds the high 32 bits onto the low 32 bits, as Long.hashCode does, and the compound XOR
        // then narrows the result to int. For availabilityStart = 2^32 + 5, the fold is 1 ^ (2^32
        // + 5) = 2^32 + 4, whose low 32 bits are 4, so h is XORed with 4.
        h ^= (availabilityStart >>> 32) ^ availabilityStart;
        h *= 1000003;
        h ^= (availabilityEnd >>> 32) ^ availabilityEnd;
        h *= 1000003;
        h ^= replay ? 1231 : 1237;
        h *= 1000003;
        // Required fields hash without a null guard because the constructor rejects null for them.
        h ^= recordingStatus.hashCode();
        h *= 1000003;
        h ^= productEntitlementState.hashCode();
        h *= 1000003;
        h ^= (productEntitlementEnd == null) ? 0 : productEntitlementEnd.hashCode();
        h *= 1000003;
        h ^= live ? 1231 : 1237;
        h *= 1000003;
        h ^= (parentSeriesId == null) ? 0 : parentSeriesId.hashCode();
        h *= 1000003;
        h ^= seriesType.hashCode();
        h *= 1000003;
        h ^= entitled ? 1231 : 1237;
        return h;
    }

    /**
     * Mutable and reusable. Each autoBuild copies the current values into a new instance, so later
     * setter calls leave already-built values unchanged.
     */
    static final class Builder extends ThinkAnalyticsSearchResultModel.Builder {
        private String associatedPicture;
        private String name;
        private String providerName;
        private String channelName;
        /**
         * Boxed so that null means never set. The int, long and boolean setters box their
         * argument, so the field becomes non-null as soon as its setter is called.
         */
        private Integer numberOfEpisodes;
        private String seasonNumber;
        private String episodeNumber;
        private Integer seasonCount;
        private String offerPrice;
        private String rentalPeriod;
        private String currency;
        /**
         * contentSource is optional: it may stay null, and autoBuild does not check it.
         */
        private Integer contentSource;
        private String eventId;
        private Boolean collapseSeries;
        private String titleId;
        private Boolean seriesExists;
        private Boolean channelNameAvailable;
        private String stationId;
        private String stationServiceId;
        private String seriesId;
        private Integer durationInSeconds;
        private Long availabilityStart;
        private Long availabilityEnd;
        private Boolean replay;
        /**
         * The three required strings stay null until set, because their setters reject null
         * outright rather than storing it.
         */
        private String recordingStatus;
        private String productEntitlementState;
        private String productEntitlementEnd;
        private Boolean live;
        private String parentSeriesId;
        private String seriesType;
        private Boolean entitled;

        /**
         * Optional properties: calling a setter with null, or never calling it, leaves the
         * property null in the built value, and the last call wins.
         */
        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setAssociatedPicture(@Nullable String associatedPicture) {
            this.associatedPicture = associatedPicture;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setName(@Nullable String name) {
            this.name = name;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setProviderName(@Nullable String providerName) {
            this.providerName = providerName;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setChannelName(@Nullable String channelName) {
            this.channelName = channelName;
            return this;
        }

        /**
         * Required. The value is kept as given without a range check, so a count of 0 or below
         * passes through to the built instance.
         */
        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setNumberOfEpisodes(int numberOfEpisodes) {
            this.numberOfEpisodes = numberOfEpisodes;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setSeasonNumber(@Nullable String seasonNumber) {
            this.seasonNumber = seasonNumber;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setEpisodeNumber(@Nullable String episodeNumber) {
            this.episodeNumber = episodeNumber;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setSeasonCount(int seasonCount) {
            this.seasonCount = seasonCount;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setOfferPrice(@Nullable String offerPrice) {
            this.offerPrice = offerPrice;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setRentalPeriod(@Nullable String rentalPeriod) {
            this.rentalPeriod = rentalPeriod;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setCurrency(@Nullable String currency) {
            this.currency = currency;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setContentSource(@Nullable Integer contentSource) {
            this.contentSource = contentSource;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setEventId(@Nullable String eventId) {
            this.eventId = eventId;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setCollapseSeries(boolean collapseSeries) {
            this.collapseSeries = collapseSeries;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setTitleId(@Nullable String titleId) {
            this.titleId = titleId;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setSeriesExists(boolean seriesExists) {
            this.seriesExists = seriesExists;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setChannelNameAvailable(boolean channelNameAvailable) {
            this.channelNameAvailable = channelNameAvailable;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setStationId(@Nullable String stationId) {
            this.stationId = stationId;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setStationServiceId(@Nullable String stationServiceId) {
            this.stationServiceId = stationServiceId;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setSeriesId(@Nullable String seriesId) {
            this.seriesId = seriesId;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setDurationInSeconds(int durationInSeconds) {
            this.durationInSeconds = durationInSeconds;
            return this;
        }

        /**
         * Required like availabilityEnd; the two are stored independently, so nothing here relates
         * the start to the end.
         */
        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setAvailabilityStart(long availabilityStart) {
            this.availabilityStart = availabilityStart;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setAvailabilityEnd(long availabilityEnd) {
            this.availabilityEnd = availabilityEnd;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setReplay(boolean replay) {
            this.replay = replay;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setRecordingStatus(String recordingStatus) {
            // Fails at the call site rather than in autoBuild, so the stack trace points at the
            // code that passed null; setProductEntitlementState and setSeriesType behave the same
            // way.
            if (recordingStatus == null) {
                throw new NullPointerException("Null recordingStatus");
            }
            this.recordingStatus = recordingStatus;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setProductEntitlementState(String productEntitlementState) {
            if (productEntitlementState == null) {
                throw new NullPointerException("Null productEntitlementState");
            }
            this.productEntitlementState = productEntitlementState;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setProductEntitlementEnd(@Nullable String productEntitlementEnd) {
            this.productEntitlementEnd = productEntitlementEnd;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setLive(boolean live) {
            this.live = live;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setParentSeriesId(@Nullable String parentSeriesId) {
            this.parentSeriesId = parentSeriesId;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setSeriesType(String seriesType) {
            if (seriesType == null) {
                throw new NullPointerException("Null seriesType");
            }
            this.seriesType = seriesType;
            return this;
        }

        @Override
        public final ThinkAnalyticsSearchResultModel.Builder setEntitled(boolean entitled) {
            this.entitled = entitled;
            return this;
        }

        @Override
        final ThinkAnalyticsSearchResultModel autoBuild() {
            // Gathers every unset required property before failing, so one exception names all of
            // them; with only live and entitled unset, the message is "Missing required
            // properties: live entitled". The optional properties are not checked.
            String missing = "";
            if (this.numberOfEpisodes == null) {
                missing += " numberOfEpisodes";
            }
            if (this.seasonCount == null) {
                missing += " seasonCount";
            }
            if (this.collapseSeries == null) {
                missing += " collapseSeries";
            }
            if (this.seriesExists == null) {
                missing += " seriesExists";
            }
            if (this.channelNameAvailable == null) {
                missing += " channelNameAvailable";
            }
            if (this.durationInSeconds == null) {
                missing += " durationInSeconds";
            }
            if (this.availabilityStart == null) {
                missing += " availabilityStart";
            }
            if (this.availabilityEnd == null) {
                missing += " availabilityEnd";
            }
            if (this.replay == null) {
                missing += " replay";
            }
            if (this.recordingStatus == null) {
                missing += " recordingStatus";
            }
            if (this.productEntitlementState == null) {
                missing += " productEntitlementState";
            }
            if (this.live == null) {
                missing += " live";
            }
            if (this.seriesType == null) {
                missing += " seriesType";
            }
            if (this.entitled == null) {
                missing += " entitled";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Arguments follow the constructor's parameter order exactly. Swapping two of the same
            // type, such as the two longs or any two booleans, would still compile but store each
            // value under the wrong property.
            return new CachedSearchResult(
                    this.associatedPicture,
                    this.name,
                    this.providerName,
                    this.channelName,
                    this.numberOfEpisodes,
                    this.seasonNumber,
                    this.episodeNumber,
                    this.seasonCount,
                    this.offerPrice,
                    this.rentalPeriod,
                    this.currency,
                    this.contentSource,
                    this.eventId,
                    this.collapseSeries,
                    this.titleId,
                    this.seriesExists,
                    this.channelNameAvailable,
                    this.stationId,
                    this.stationServiceId,
                    this.seriesId,
                    this.durationInSeconds,
                    this.availabilityStart,
                    this.availabilityEnd,
                    this.replay,
                    this.recordingStatus,
                    this.productEntitlementState,
                    this.productEntitlementEnd,
                    this.live,
                    this.parentSeriesId,
                    this.seriesType,
                    this.entitled);
        }
    }

}
