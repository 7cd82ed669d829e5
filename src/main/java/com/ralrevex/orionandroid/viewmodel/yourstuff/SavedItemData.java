/*
 * Holds one saved item's values as an immutable object, together with the builder that assembles
 * it. A SavedItemDataBuilder collects values through chained setters, or copies them from an
 * existing SavedItem through toBuilder, and build checks that every required value was supplied
 * before it calls the private constructor. Values not marked @Nullable are required: the required
 * String and SavedType setters reject null at once, and build reports any required value that was
 * never set. A built object exposes its values only through getters, and equals, hashCode and
 * toString cover every field, reading other SavedItem instances through their getters.
 */
package com.ralrevex.orionandroid.viewmodel.yourstuff;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.yourstuff.SavedType;

/**
 * Immutable value holder: every field is final and assigned once in the private constructor, which
 * only build below calls. The non-null guarantees for the required fields therefore come from the
 * builder's checks, not from this class.
 */
final class SavedItemData extends SavedItem {

    /**
     * Never null in a built instance, because setType throws on null and build refuses to run
     * while it is unset; equals and hashCode dereference it without a guard.
     */
    private final SavedType type;
    private final boolean series;
    /**
     * Required flags like this one are plain booleans here, while the builder holds them as
     * Boolean so it can tell an unset flag from false.
     */
    private final boolean adult;
    private final boolean replay;
    /**
     * Required and non-null, like type; equals calls title.equals directly and relies on the
     * builder's check.
     */
    private final String title;
    @Nullable
    private final String secondaryTitle;
    @Nullable
    private final String posterUrl;
    @Nullable
    private final String imageUrlPortrait;
    @Nullable
    private final String imageUrlLand;
    /**
     * Plain long, so it can't be absent: the builder's boxed copy must be set before build, and
     * hashCode folds its 64 bits into 32.
     */
    private final long stationRecordingPaddingInMillis;
    /**
     * Stored as given; nothing in this class bounds it to any range.
     */
    private final int progress;
    /**
     * A plain int whose values are not interpreted anywhere in this class; equals and hashCode
     * treat it like any other int.
     */
    private final int itemType;
    @Nullable
    private final Long latestBroadcastStartTime;
    @Nullable
    private final Long startTime;
    @Nullable
    private final Long endTime;
    @Nullable
    private final String airingDate;
    @Nullable
    private final String providerTitle;
    @Nullable
    private final String mediaItemId;
    @Nullable
    private final String listingId;
    @Nullable
    private final String ndvrRecordingId;
    @Nullable
    private final String ldvrRecordingId;
    @Nullable
    private final String cpeId;
    @Nullable
    private final String ndvrRecordingState;
    @Nullable
    private final String parentId;
    @Nullable
    private final String mediaGroupId;

    /**
     * Required int; the builder holds it as Integer only to detect whether it was set.
     */
    private final int episodesCount;
    private final long expirationDate;
    private final long entitlementEnd;
    private final long lastUpdate;
    /**
     * Kept as Strings, not numbers, and required: setSeriesNumber and setSeriesEpisodeNumber
     * reject null, and equals compares them with String.equals, so "01" and "1" count as
     * different.
     */
    private final String seriesNumber;
    private final String seriesEpisodeNumber;

    /**
     * duration and offset are required longs; this class applies no unit conversion or range check
     * to either.
     */
    private final long duration;
    private final long offset;
    /**
     * Required flag, compared with == in equals.
     */
    private final boolean watched;

    /**
     * Optional; may be null independently of channelId.
     */
    @Nullable
    private final String channelTitle;

    /* ndvr recordings related */
    @Nullable
    private final String ndvrRecordingSource;
    @Nullable
    private final String ndvrRecordingType;

    @Nullable
    private final String channelId;

    private final String entitlementState;

    /**
     * Price and currency are separate required Strings; nothing here parses or checks their
     * format.
     */
    private final String price;
    private final String currency;

    /**
     * Required flags; each must be set explicitly on a new builder, because build gives no default
     * for an unset Boolean.
     */
    private final boolean tvod;
    private final boolean available;
    private final boolean playbackAvailable;
    private final boolean boxOnly;

    private SavedItemData(SavedType type, boolean series, boolean adult, boolean replay, String title, @Nullable String secondaryTitle, @Nullable String posterUrl, @Nullable String imageUrlPortrait, @Nullable String imageUrlLand, long stationRecordingPaddingInMillis, int progress, int itemType, @Nullable Long latestBroadcastStartTime, @Nullable Long startTime, @Nullable Long endTime, @Nullable String airingDate, @Nullable String providerTitle, @Nullable String mediaItemId, @Nullable String listingId, @Nullable String ndvrRecordingId, @Nullable String ldvrRecordingId, @Nullable String cpeId, @Nullable String ndvrRecordingState, @Nullable String parentId, @Nullable String mediaGroupId, int episodesCount, long expirationDate, long entitlementEnd, long lastUpdate, String seriesNumber, String seriesEpisodeNumber, long duration, long offset, boolean watched, @Nullable String channelTitle, @Nullable String ndvrRecordingSource, @Nullable String ndvrRecordingType, @Nullable String channelId, String entitlementState, String price, String currency, boolean tvod, boolean available, boolean playbackAvailable, boolean boxOnly) {
        this.type = type;
        this.series = series;
        this.adult = adult;
        this.replay = replay;
        this.title = title;
        this.secondaryTitle = secondaryTitle;
        this.posterUrl = posterUrl;
        this.imageUrlPortrait = imageUrlPortrait;
        this.imageUrlLand = imageUrlLand;
        this.stationRecordingPaddingInMillis = stationRecordingPaddingInMillis;
        this.progress = progress;
        this.itemType = itemType;
        this.latestBroadcastStartTime = latestBroadcastStartTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.airingDate = airingDate;
        this.providerTitle = providerTitle;
        this.mediaItemId = mediaItemId;
        this.listingId = listingId;
        this.ndvrRecordingId = ndvrRecordingId;
        this.ldvrRecordingId = ldvrRecordingId;
        this.cpeId = cpeId;
        this.ndvrRecordingState = ndvrRecordingState;
        this.parentId = parentId;
        this.mediaGroupId = mediaGroupId;
        this.episodesCount = episodesCount;
        this.expirationDate = expirationDate;
        this.entitlementEnd = entitlementEnd;
        this.lastUpdate = lastUpdate;
        this.seriesNumber = seriesNumber;
        this.seriesEpisodeNumber = seriesEpisodeNumber;
        this.duration = duration;
        this.offset = offset;
        this.watched = watched;
        this.channelTitle = channelTitle;
        this.ndvrRecordingSource = ndvrRecordingSource;
        this.ndvrRecordingType = ndvrRecordingType;
        this.channelId = channelId;
        this.entitlementState = entitlementState;
        this.price = price;
        this.currency = currency;
        this.tvod = tvod;
        this.available = available;
        this.playbackAvailable = playbackAvailable;
        this.boxOnly = boxOnly;
    }

    @Nullable
    @Override
    public String getAiringDate() {
        // Null when the builder never received an airing date.
        return airingDate;
    }

    @Nullable
    @Override
    public String getChannelId() {
        return channelId;
    }

    @Nullable
    @Override
    public String getChannelTitle() {
        return channelTitle;
    }

    @Nullable
    @Override
    public String getCpeId() {
        return cpeId;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    @Override
    public long getDuration() {
        // Returned as stored, so a negative value given to the builder passes through unchanged.
        return duration;
    }

    @Nullable
    @Override
    public Long getEndTime() {
        // May be null; unboxing the result straight into a long would throw NullPointerException.
        return endTime;
    }

    @Override
    public long getEntitlementEnd() {
        return entitlementEnd;
    }

    @Override
    public String getEntitlementState() {
        return entitlementState;
    }

    @Override
    public int getEpisodesCount() {
        return episodesCount;
    }

    @Override
    public long getExpirationDate() {
        return expirationDate;
    }

    @Nullable
    @Override
    public String getImageUrlLand() {
        return imageUrlLand;
    }

    @Nullable
    @Override
    public String getImageUrlPortrait() {
        return imageUrlPortrait;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public long getLastUpdate() {
        return lastUpdate;
    }

    @Nullable
    @Override
    public Long getLatestBroadcastStartTime() {
        return latestBroadcastStartTime;
    }

    @Nullable
    @Override
    public String getLdvrRecordingId() {
        return ldvrRecordingId;
    }

    @Nullable
    @Override
    public String getListingId() {
        return listingId;
    }

    @Nullable
    @Override
    public String getMediaGroupId() {
        return mediaGroupId;
    }

    @Nullable
    @Override
    public String getMediaItemId() {
        return mediaItemId;
    }

    @Nullable
    @Override
    public String getNdvrRecordingId() {
        return ndvrRecordingId;
    }

    @Nullable
    @Override
    public String getNdvrRecordingSource() {
        return ndvrRecordingSource;
    }

    @Nullable
    @Override
    public String getNdvrRecordingState() {
        return ndvrRecordingState;
    }

    @Nullable
    @Override
    public String getNdvrRecordingType() {
        return ndvrRecordingType;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Nullable
    @Override
    public String getParentId() {
        return parentId;
    }

    @Nullable
    @Override
    public String getPosterUrl() {
        return posterUrl;
    }

    @Override
    public String getPrice() {
        // Never null in a built object, because setPrice and build both reject a missing price.
        return price;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Nullable
    @Override
    public String getProviderTitle() {
        return providerTitle;
    }

    @Nullable
    @Override
    public String getSecondaryTitle() {
        return secondaryTitle;
    }

    @Override
    public String getSeriesEpisodeNumber() {
        return seriesEpisodeNumber;
    }

    @Override
    public String getSeriesNumber() {
        return seriesNumber;
    }

    @Nullable
    @Override
    public Long getStartTime() {
        return startTime;
    }

    @Override
    public long getStationRecordingPaddingInMillis() {
        // A plain long, so 0 is returned when 0 was set; there is no way to report it as absent.
        return stationRecordingPaddingInMillis;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public SavedType getType() {
        // Never null in a built instance.
        return type;
    }

    @Override
    public boolean isAdult() {
        return adult;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public boolean isBoxOnly() {
        return boxOnly;
    }

    @Override
    public boolean isPlaybackAvailable() {
        return playbackAvailable;
    }

    @Override
    public boolean isReplay() {
        return replay;
    }

    @Override
    public boolean isSeries() {
        return series;
    }

    @Override
    public boolean isTvod() {
        return tvod;
    }

    @Override
    public boolean isWatched() {
        return watched;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order under the label SavedItem; null optional fields
        // print as the text null, so building the string doesn't fail on unset values.
        return "SavedItem{" +
                "type=" + type +
                ", series=" + series +
                ", adult=" + adult +
                ", replay=" + replay +
                ", title=" + title +
                ", secondaryTitle=" + secondaryTitle +
                ", posterUrl=" + posterUrl +
                ", imageUrlPortrait=" + imageUrlPortrait +
                ", imageUrlLand=" + imageUrlLand +
                ", stationRecordingPaddingInMillis=" + stationRecordingPaddingInMillis +
                ", progress=" + progress +
                ", itemType=" + itemType +
                ", latestBroadcastStartTime=" + latestBroadcastStartTime +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", airingDate=" + airingDate +
                ", providerTitle=" + providerTitle +
                ", mediaItemId=" + mediaItemId +
                ", listingId=" + listingId +
                ", ndvrRecordingId=" + ndvrRecordingId +
                ", ldvrRecordingId=" + ldvrRecordingId +
                ", cpeId=" + cpeId +
                ", ndvrRecordingState=" + ndvrRecordingState +
                ", parentId=" + parentId +
                ", mediaGroupId=" + mediaGroupId +
                ", episodesCount=" + episodesCount +
                ", expirationDate=" + expirationDate +
                ", entitlementEnd=" + entitlementEnd +
                ", lastUpdate=" + lastUpdate +
                ", seriesNumber=" + seriesNumber +
                ", seriesEpisodeNumber=" + seriesEpisodeNumber +
                ", duration=" + duration +
                ", offset=" + offset +
                ", watched=" + watched +
                ", channelTitle=" + channelTitle +
                ", ndvrRecordingSource=" + ndvrRecordingSource +
                ", ndvrRecordingType=" + ndvrRecordingType +
                ", channelId=" + channelId +
                ", entitlementState=" + entitlementState +
                ", price=" + price +
                ", currency=" + currency +
                ", tvod=" + tvod +
                ", available=" + available +
                ", playbackAvailable=" + playbackAvailable +
                ", boxOnly=" + boxOnly +
                "}";
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is equal without comparing any fields.
        if (o == this) {
            return true;
        }
        // Accepts any SavedItem, not only SavedItemData, and reads the other side through its
        // getters; a null argument fails instanceof and falls through to false.
        if (o instanceof SavedItem) {
            SavedItem that = (SavedItem) o;
            // Fields are compared in declaration order, and the && chain stops at the first
            // mismatch. Required fields call equals on this side directly and primitives use ==.
            // Each @Nullable field is null-checked first, so two nulls match and a null never
            // matches a non-null. The Long times use equals, so two distinct Long objects holding
            // the same value still match.
            return (this.type.equals(that.getType()))
                    && (this.series == that.isSeries())
                    && (this.adult == that.isAdult())
                    && (this.replay == that.isReplay())
                    && (this.title.equals(that.getTitle()))
                    && ((this.secondaryTitle == null) ? (that.getSecondaryTitle() == null) : this.secondaryTitle.equals(that.getSecondaryTitle()))
                    && ((this.posterUrl == null) ? (that.getPosterUrl() == null) : this.posterUrl.equals(that.getPosterUrl()))
                    && ((this.imageUrlPortrait == null) ? (that.getImageUrlPortrait() == null) : this.imageUrlPortrait.equals(that.getImageUrlPortrait()))
                    && ((this.imageUrlLand == null) ? (that.getImageUrlLand() == null) : this.imageUrlLand.equals(that.getImageUrlLand()))
                    && (this.stationRecordingPaddingInMillis == that.getStationRecordingPaddingInMillis())
                    && (this.progress == that.getProgress())
                    && (this.itemType == that.getItemType())
                    && ((this.latestBroadcastStartTime == null) ? (that.getLatestBroadcastStartTime() == null) : this.latestBroadcastStartTime.equals(that.getLatestBroadcastStartTime()))
                    && ((this.startTime == null) ? (that.getStartTime() == null) : this.startTime.equals(that.getStartTime()))
                    && ((this.endTime == null) ? (that.getEndTime() == null) : this.endTime.equals(that.getEndTime()))
                    && ((this.airingDate == null) ? (that.getAiringDate() == null) : this.airingDate.equals(that.getAiringDate()))
                    && ((this.providerTitle == null) ? (that.getProviderTitle() == null) : this.providerTitle.equals(that.getProviderTitle()))
                    && ((this.mediaItemId == null) ? (that.getMediaItemId() == null) : this.mediaItemId.equals(that.getMediaItemId()))
                    && ((this.listingId == null) ? (that.getListingId() == null) : this.listingId.equals(that.getListingId()))
                    && ((this.ndvrRecordingId == null) ? (that.getNdvrRecordingId() == null) : this.ndvrRecordingId.equals(that.getNdvrRecordingId()))
                    && ((this.ldvrRecordingId == null) ? (that.getLdvrRecordingId() == null) : this.ldvrRecordingId.equals(that.getLdvrRecordingId()))
                    && ((this.cpeId == null) ? (that.getCpeId() == null) : this.cpeId.equals(that.getCpeId()))
                    && ((this.ndvrRecordingState == null) ? (that.getNdvrRecordingState() == null) : this.ndvrRecordingState.equals(that.getNdvrRecordingState()))
                    && ((this.parentId == null) ? (that.getParentId() == null) : this.parentId.equals(that.getParentId()))
                    && ((this.mediaGroupId == null) ? (that.getMediaGroupId() == null) : this.mediaGroupId.equals(that.getMediaGroupId()))
                    && (this.episodesCount == that.getEpisodesCount())
                    && (this.expirationDate == that.getExpirationDate())
                    && (this.entitlementEnd == that.getEntitlementEnd())
                    && (this.lastUpdate == that.getLastUpdate())
                    && (this.seriesNumber.equals(that.getSeriesNumber()))
                    && (this.seriesEpisodeNumber.equals(that.getSeriesEpisodeNumber()))
                    && (this.duration == that.getDuration())
                    && (this.offset == that.getOffset())
                    && (this.watched == that.isWatched())
                    && ((this.channelTitle == null) ? (that.getChannelTitle() == null) : this.channelTitle.equals(that.getChannelTitle()))
                    && ((this.ndvrRecordingSource == null) ? (that.getNdvrRecordingSource() == null) : this.ndvrRecordingSource.equals(that.getNdvrRecordingSource()))
                    && ((this.ndvrRecordingType == null) ? (that.getNdvrRecordingType() == null) : this.ndvrRecordingType.equals(that.getNdvrRecordingType()))
                    && ((this.channelId == null) ? (that.getChannelId() == null) : this.channelId.equals(that.getChannelId()))
                    && (this.entitlementState.equals(that.getEntitlementState()))
                    && (this.price.equals(that.getPrice()))
                    && (this.currency.equals(that.getCurrency()))
                    && (this.tvod == that.isTvod())
                    && (this.available == that.isAvailable())
                    && (this.playbackAvailable == that.isPlaybackAvailable())
                    && (this.boxOnly == that.isBoxOnly());
        }
        // Reached for null or for any object that isn't a SavedItem.
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1. For each field, in the same order as equals, it multiplies by 1000003 and
        // then XORs in that field's hash, so equal field values always give the same result and
        // the position of a field affects the hash.
        int h = 1;
        // Int multiplication wraps on overflow, and only the resulting bits matter; the first step
        // gives 1 * 1000003 = 1000003 before the type hash is mixed in.
        h *= 1000003;
        h ^= this.type.hashCode();
        h *= 1000003;
        // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses.
        h ^= this.series ? 1231 : 1237;
        h *= 1000003;
        h ^= this.adult ? 1231 : 1237;
        h *= 1000003;
        h ^= this.replay ? 1231 : 1237;
        h *= 1000003;
        h ^= this.title.hashCode();
        h *= 1000003;
        // A null optional field contributes 0, which matches equals, where two nulls are equal.
        h ^= (this.secondaryTitle == null) ? 0 : this.secondaryTitle.hashCode();
        h *= 1000003;
        h ^= (this.posterUrl == null) ? 0 : this.posterUrl.hashCode();
        h *= 1000003;
        h ^= (this.imageUrlPortrait == null) ? 0 : this.imageUrlPortrait.hashCode();
        h *= 1000003;
        h ^= (this.imageUrlLand == null) ? 0 : this.imageUrlLand.hashCode();
        h *= 1000003;
        // Folds the long's high 32 bits into the low 32, as Long.hashCode does; for example,
        // 0x100000002 gives 2 ^ 1 = 3.
        h ^= (int) (this.stationRecordingPaddingInMillis ^ (this.stationRecordingPaddingInMillis >>> 32));
        h *= 1000003;
        // int fields are mixed in as their own value.
        h ^= this.progress;
        h *= 1000003;
        h ^= this.itemType;
        h *= 1000003;
        // Long.hashCode of the boxed value, which for the same number equals the fold used on the
        // plain long fields.
        h ^= (this.latestBroadcastStartTime == null) ? 0 : this.latestBroadcastStartTime.hashCode();
        h *= 1000003;
        h ^= (this.startTime == null) ? 0 : this.startTime.hashCode();
        h *= 1000003;
        h ^= (this.endTime == null) ? 0 : this.endTime.hashCode();
        h *= 1000003;
        h ^= (this.airingDate == null) ? 0 : this.airingDate.hashCode();
        h *= 1000003;
        h ^= (this.providerTitle == null) ? 0 : this.providerTitle.hashCode();
        h *= 1000003;
        h ^= (this.mediaItemId == null) ? 0 : this.mediaItemId.hashCode();
        h *= 1000003;
        h ^= (this.listingId == null) ? 0 : this.listingId.hashCode();
        h *= 1000003;
        h ^= (this.ndvrRecordingId == null) ? 0 : this.ndvrRecordingId.hashCode();
        h *= 1000003;
        h ^= (this.ldvrRecordingId == null) ? 0 : this.ldvrRecordingId.hashCode();
        h *= 1000003;
        h ^= (this.cpeId == null) ? 0 : this.cpeId.hashCode();
        h *= 1000003;
        h ^= (this.ndvrRecordingState == null) ? 0 : this.ndvrRecordingState.hashCode();
        h *= 1000003;
        h ^= (this.parentId == null) ? 0 : this.parentId.hashCode();
        h *= 1000003;
        h ^= (this.mediaGroupId == null) ? 0 : this.mediaGroupId.hashCode();
        h *= 1000003;
        h ^= this.episodesCount;
        h *= 1000003;
        h ^= (int) (this.expirationDate ^ (this.expirationDate >>> 32));
        h *= 1000003;
        h ^= (int) (this.entitlementEnd ^ (this.entitlementEnd >>> 32));
        h *= 1000003;
        h ^= (int) (this.lastUpdate ^ (this.lastUpdate >>> 32));
        h *= 1000003;
        // seriesNumber is required, so it is hashed without a null guard.
        h ^= this.seriesNumber.hashCode();
        h *= 1000003;
        h ^= this.seriesEpisodeNumber.hashCode();
        h *= 1000003;
        h ^= (int) (this.duration ^ (this.duration >>> 32));
        h *= 1000003;
        h ^= (int) (this.offset ^ (this.offset >>> 32));
        h *= 1000003;
        h ^= this.watched ? 1231 : 1237;
        h *= 1000003;
        h ^= (this.channelTitle == null) ? 0 : this.channelTitle.hashCode();
        h *= 1000003;
        h ^= (this.ndvrRecordingSource == null) ? 0 : this.ndvrRecordingSource.hashCode();
        h *= 1000003;
        h ^= (this.ndvrRecordingType == null) ? 0 : this.ndvrRecordingType.hashCode();
        h *= 1000003;
        h ^= (this.channelId == null) ? 0 : this.channelId.hashCode();
        h *= 1000003;
        h ^= this.entitlementState.hashCode();
        h *= 1000003;
        h ^= this.price.hashCode();
        h *= 1000003;
        h ^= this.currency.hashCode();
        h *= 1000003;
        h ^= this.tvod ? 1231 : 1237;
        h *= 1000003;
        h ^= this.available ? 1231 : 1237;
        h *= 1000003;
        h ^= this.playbackAvailable ? 1231 : 1237;
        h *= 1000003;
        h ^= this.boxOnly ? 1231 : 1237;
        // Covers the same fields that equals compares, so two SavedItemData objects that are equal
        // always share a hash.
        return h;
    }

    @Override
    Builder toBuilder() {
        // Copies every field into a fresh builder; changing that builder and calling build yields
        // a new object, while this one keeps its final fields unchanged.
        return new SavedItemDataBuilder(this);
    }

    /**
     * Mutable collector for the values of a SavedItemData. Every field is a boxed type or a
     * reference, so null means "not yet set", and build uses that to find required values that
     * were never supplied. Setters return this for chaining, a later call overwrites an earlier
     * one, and build leaves the builder's state as it was, so it can be called again.
     */
    static final class SavedItemDataBuilder extends Builder {
        private SavedType type;
        /**
         * Boolean rather than boolean, so an unset flag is null instead of a silent false.
         */
        private Boolean series;
        private Boolean adult;
        private Boolean replay;
        private String title;
        /**
         * Optional values: build passes them on as they are, null included, and never reports them
         * as missing.
         */
        private String secondaryTitle;
        private String posterUrl;
        private String imageUrlPortrait;
        private String imageUrlLand;
        /**
         * Boxed so that an unset value is null rather than 0 and can be reported by build.
         */
        private Long stationRecordingPaddingInMillis;
        private Integer progress;
        private Integer itemType;
        private Long latestBroadcastStartTime;
        private Long startTime;
        private Long endTime;
        private String airingDate;
        private String providerTitle;
        private String mediaItemId;
        private String listingId;
        private String ndvrRecordingId;
        private String ldvrRecordingId;
        private String cpeId;
        private String ndvrRecordingState;
        private String parentId;
        private String mediaGroupId;
        private Integer episodesCount;
        private Long expirationDate;
        private Long entitlementEnd;
        private Long lastUpdate;
        private String seriesNumber;
        private String seriesEpisodeNumber;
        private Long duration;
        private Long offset;
        private Boolean watched;

        private String channelTitle;

        /* ndvr recordings related */
        private String ndvrRecordingSource;
        private String ndvrRecordingType;

        private String channelId;

        /**
         * Required Strings such as this one become non-null only through a setter that rejects
         * null, or through the copying constructor.
         */
        private String entitlementState;

        private String price;
        private String currency;

        private Boolean tvod;
        private Boolean available;
        private Boolean playbackAvailable;
        private Boolean boxOnly;

        /**
         * Starts with every field null, so all required values must be set before build succeeds.
         */
        SavedItemDataBuilder() {
        }

        /**
         * Reads every value through the getters of source. Primitive results are autoboxed, so
         * every required field becomes non-null as long as source returns non-null from its
         * required String and SavedType getters, and build can then succeed without further
         * setters.
         */
        private SavedItemDataBuilder(SavedItem source) {
            this.type = source.getType();
            this.series = source.isSeries();
            this.adult = source.isAdult();
            this.replay = source.isReplay();
            this.title = source.getTitle();
            this.secondaryTitle = source.getSecondaryTitle();
            this.posterUrl = source.getPosterUrl();
            this.imageUrlPortrait = source.getImageUrlPortrait();
            this.imageUrlLand = source.getImageUrlLand();
            this.stationRecordingPaddingInMillis = source.getStationRecordingPaddingInMillis();
            this.progress = source.getProgress();
            this.itemType = source.getItemType();
            this.latestBroadcastStartTime = source.getLatestBroadcastStartTime();
            this.startTime = source.getStartTime();
            this.endTime = source.getEndTime();
            this.airingDate = source.getAiringDate();
            this.providerTitle = source.getProviderTitle();
            this.mediaItemId = source.getMediaItemId();
            this.listingId = source.getListingId();
            this.ndvrRecordingId = source.getNdvrRecordingId();
            this.ldvrRecordingId = source.getLdvrRecordingId();
            this.cpeId = source.getCpeId();
            this.ndvrRecordingState = source.getNdvrRecordingState();
            this.parentId = source.getParentId();
            this.mediaGroupId = source.getMediaGroupId();
            this.episodesCount = source.getEpisodesCount();
            this.expirationDate = source.getExpirationDate();
            this.entitlementEnd = source.getEntitlementEnd();
            this.lastUpdate = source.getLastUpdate();
            this.seriesNumber = source.getSeriesNumber();
            this.seriesEpisodeNumber = source.getSeriesEpisodeNumber();
            this.duration = source.getDuration();
            this.offset = source.getOffset();
            this.watched = source.isWatched();
            this.channelTitle = source.getChannelTitle();
            this.ndvrRecordingSource = source.getNdvrRecordingSource();
            this.ndvrRecordingType = source.getNdvrRecordingType();
            this.channelId = source.getChannelId();
            this.entitlementState = source.getEntitlementState();
            this.price = source.getPrice();
            this.currency = source.getCurrency();
            this.tvod = source.isTvod();
            this.available = source.isAvailable();
            this.playbackAvailable = source.isPlaybackAvailable();
            this.boxOnly = source.isBoxOnly();
        }

        @Override
        public SavedItem build() {
            // Collects the names of all unset required fields instead of failing on the first,
            // each with a leading space. For example, if only price and currency are unset,
            // missing ends as " price currency" and the message reads "Missing required
            // properties: price currency".
            String missing = "";
            // Only required fields are checked; optional ones may stay null.
            if (this.type == null) {
                missing += " type";
            }
            if (this.series == null) {
                missing += " series";
            }
            if (this.adult == null) {
                missing += " adult";
            }
            if (this.replay == null) {
                missing += " replay";
            }
            if (this.title == null) {
                missing += " title";
            }
            if (this.stationRecordingPaddingInMillis == null) {
                missing += " stationRecordingPaddingInMillis";
            }
            if (this.progress == null) {
                missing += " progress";
            }
            if (this.itemType == null) {
                missing += " itemType";
            }
            if (this.episodesCount == null) {
                missing += " episodesCount";
            }
            if (this.expirationDate == null) {
                missing += " expirationDate";
            }
            if (this.entitlementEnd == null) {
                missing += " entitlementEnd";
            }
            if (this.lastUpdate == null) {
                missing += " lastUpdate";
            }
            if (this.seriesNumber == null) {
                missing += " seriesNumber";
            }
            if (this.seriesEpisodeNumber == null) {
                missing += " seriesEpisodeNumber";
            }
            if (this.duration == null) {
                missing += " duration";
            }
            if (this.offset == null) {
                missing += " offset";
            }
            if (this.watched == null) {
                missing += " watched";
            }
            if (this.entitlementState == null) {
                missing += " entitlementState";
            }
            if (this.price == null) {
                missing += " price";
            }
            if (this.currency == null) {
                missing += " currency";
            }
            if (this.tvod == null) {
                missing += " tvod";
            }
            if (this.available == null) {
                missing += " available";
            }
            if (this.playbackAvailable == null) {
                missing += " playbackAvailable";
            }
            if (this.boxOnly == null) {
                missing += " boxOnly";
            }
            // Throws before the constructor call, because a null Boolean, Integer or Long passed
            // there would be unboxed into a primitive parameter and throw NullPointerException
            // instead.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Arguments follow the constructor's parameter order exactly; many neighbouring
            // parameters share a type, so a swap here would still compile.
            return new SavedItemData(
                    this.type,
                    this.series,
                    this.adult,
                    this.replay,
                    this.title,
                    this.secondaryTitle,
                    this.posterUrl,
                    this.imageUrlPortrait,
                    this.imageUrlLand,
                    this.stationRecordingPaddingInMillis,
                    this.progress,
                    this.itemType,
                    this.latestBroadcastStartTime,
                    this.startTime,
                    this.endTime,
                    this.airingDate,
                    this.providerTitle,
                    this.mediaItemId,
                    this.listingId,
                    this.ndvrRecordingId,
                    this.ldvrRecordingId,
                    this.cpeId,
                    this.ndvrRecordingState,
                    this.parentId,
                    this.mediaGroupId,
                    this.episodesCount,
                    this.expirationDate,
                    this.entitlementEnd,
                    this.lastUpdate,
                    this.seriesNumber,
                    this.seriesEpisodeNumber,
                    this.duration,
                    this.offset,
                    this.watched,
                    this.channelTitle,
                    this.ndvrRecordingSource,
                    this.ndvrRecordingType,
                    this.channelId,
                    this.entitlementState,
                    this.price,
                    this.currency,
                    this.tvod,
                    this.available,
                    this.playbackAvailable,
                    this.boxOnly);
        }

        @Override
        public Builder setAdult(boolean value) {
            // Autoboxes the primitive, so after this call the field is non-null and counts as set
            // for build.
            this.adult = value;
            return this;
        }

        @Override
        public Builder setAiringDate(@Nullable String value) {
            // Optional: null is accepted and clears any earlier value.
            this.airingDate = value;
            return this;
        }

        @Override
        public Builder setAvailable(boolean value) {
            this.available = value;
            return this;
        }

        @Override
        public Builder setBoxOnly(boolean value) {
            this.boxOnly = value;
            return this;
        }

        @Override
        public Builder setChannelId(@Nullable String value) {
            this.channelId = value;
            return this;
        }

        @Override
        public Builder setChannelTitle(@Nullable String value) {
            this.channelTitle = value;
            return this;
        }

        @Override
        public Builder setCpeId(@Nullable String value) {
            this.cpeId = value;
            return this;
        }

        @Override
        public Builder setCurrency(String value) {
            // Required Strings are checked here as well as in build, so a null fails at the setter
            // call with a message naming the field, while build only reports setters that were
            // never called.
            if (value == null) {
                throw new NullPointerException("Null currency");
            }
            this.currency = value;
            return this;
        }

        @Override
        public Builder setDuration(long value) {
            // Stores any long, zero and negative included; neither this setter nor build checks
            // the range.
            this.duration = value;
            return this;
        }

        @Override
        public Builder setEndTime(@Nullable Long value) {
            // Passing null leaves endTime unset, which build accepts.
            this.endTime = value;
            return this;
        }

        @Override
        public Builder setEntitlementEnd(long value) {
            this.entitlementEnd = value;
            return this;
        }

        @Override
        public Builder setEntitlementState(String value) {
            if (value == null) {
                // Same immediate null check as setCurrency.
                throw new NullPointerException("Null entitlementState");
            }
            this.entitlementState = value;
            return this;
        }

        @Override
        public Builder setEpisodesCount(int value) {
            this.episodesCount = value;
            return this;
        }

        @Override
        public Builder setExpirationDate(long value) {
            this.expirationDate = value;
            return this;
        }

        @Override
        public Builder setImageUrlLand(@Nullable String value) {
            this.imageUrlLand = value;
            return this;
        }

        @Override
        public Builder setImageUrlPortrait(@Nullable String value) {
            this.imageUrlPortrait = value;
            return this;
        }

        @Override
        public Builder setItemType(int value) {
            // Any int is accepted; this class gives no meaning to particular values.
            this.itemType = value;
            return this;
        }

        @Override
        public Builder setLastUpdate(long value) {
            this.lastUpdate = value;
            return this;
        }

        @Override
        public Builder setLatestBroadcastStartTime(@Nullable Long value) {
            this.latestBroadcastStartTime = value;
            return this;
        }

        @Override
        public Builder setLdvrRecordingId(@Nullable String value) {
            this.ldvrRecordingId = value;
            return this;
        }

        @Override
        public Builder setListingId(@Nullable String value) {
            this.listingId = value;
            return this;
        }

        @Override
        public Builder setMediaGroupId(@Nullable String value) {
            this.mediaGroupId = value;
            return this;
        }

        @Override
        public Builder setMediaItemId(@Nullable String value) {
            this.mediaItemId = value;
            return this;
        }

        @Override
        public Builder setNdvrRecordingId(@Nullable String value) {
            this.ndvrRecordingId = value;
            return this;
        }

        @Override
        public Builder setNdvrRecordingSource(@Nullable String value) {
            this.ndvrRecordingSource = value;
            return this;
        }

        @Override
        public Builder setNdvrRecordingState(@Nullable String value) {
            this.ndvrRecordingState = value;
            return this;
        }

        @Override
        public Builder setNdvrRecordingType(@Nullable String value) {
            this.ndvrRecordingType = value;
            return this;
        }

        @Override
        public Builder setOffset(long value) {
            this.offset = value;
            return this;
        }

        @Override
        public Builder setParentId(@Nullable String value) {
            this.parentId = value;
            return this;
        }

        @Override
        public Builder setPlaybackAvailable(boolean value) {
            this.playbackAvailable = value;
            return this;
        }

        @Override
        public Builder setPosterUrl(@Nullable String value) {
            this.posterUrl = value;
            return this;
        }

        @Override
        public Builder setPrice(String value) {
            if (value == null) {
                throw new NullPointerException("Null price");
            }
            this.price = value;
            return this;
        }

        @Override
        public Builder setProgress(int value) {
            // No bounds check, so values outside any expected range reach the built object
            // unchanged.
            this.progress = value;
            return this;
        }

        @Override
        public Builder setProviderTitle(@Nullable String value) {
            this.providerTitle = value;
            return this;
        }

        @Override
        public Builder setReplay(boolean value) {
            this.replay = value;
            return this;
        }

        @Override
        public Builder setSecondaryTitle(@Nullable String value) {
            this.secondaryTitle = value;
            return this;
        }

        @Override
        public Builder setSeries(boolean value) {
            this.series = value;
            return this;
        }

        @Override
        public Builder setSeriesEpisodeNumber(String value) {
            if (value == null) {
                // Same immediate null check as setCurrency.
                throw new NullPointerException("Null seriesEpisodeNumber");
            }
            this.seriesEpisodeNumber = value;
            return this;
        }

        @Override
        public Builder setSeriesNumber(String value) {
            if (value == null) {
                // Same immediate null check as setCurrency.
                throw new NullPointerException("Null seriesNumber");
            }
            this.seriesNumber = value;
            return this;
        }

        @Override
        public Builder setStartTime(@Nullable Long value) {
            this.startTime = value;
            return this;
        }

        @Override
        public Builder setStationRecordingPaddingInMillis(long value) {
            this.stationRecordingPaddingInMillis = value;
            return this;
        }

        @Override
        public Builder setTitle(String value) {
            if (value == null) {
                // Same immediate null check as setCurrency.
                throw new NullPointerException("Null title");
            }
            this.title = value;
            return this;
        }

        @Override
        public Builder setTvod(boolean value) {
            this.tvod = value;
            return this;
        }

        @Override
        public Builder setType(SavedType value) {
            // Rejects null so that type, which equals and hashCode dereference without a guard,
            // can never be null in a built object.
            if (value == null) {
                throw new NullPointerException("Null type");
            }
            this.type = value;
            return this;
        }

        @Override
        public Builder setWatched(boolean value) {
            // Calling a setter twice keeps only the last value.
            this.watched = value;
            return this;
        }
    }
}
