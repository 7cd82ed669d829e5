/*
 * Holds an immutable continue-watching tile model and the mutable builder that assembles it. The
 * builder collects values one field at a time. buildValue checks that watchPercent, watched and
 * moreDetailsParams were set, and only then calls the private constructor, so every instance has a
 * non-null moreDetailsParams while the other reference fields may be null. equals, hashCode and
 * toString cover all twelve fields in one fixed order. equals reads the other side through its
 * getters, so it can match any ContinueWatchingModelBase.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.viewmodel.tile.ITileImage;
import com.ralrevex.orionandroid.viewmodel.tile.ITileTextLine;

final class ContinueWatchingModelValue extends ContinueWatchingModelBase {

    /**
     * image, both titles, the two times and the four string fields below are optional and may be
     * null; their getters return them unchanged.
     */
    private final ITileImage image;
    private final ITileTextLine primaryTitle;
    private final ITileTextLine secondaryTitle;
    private final int watchPercent;
    private final boolean watched;
    /**
     * Never null: the only path to the constructor is buildValue, which refuses to build without
     * it, and withMoreDetailsParams rejects null outright.
     */
    private final MoreDetailsParamsBase moreDetailsParams;
    private final Long startTime;
    private final Long endTime;
    private final String mediaItemId;
    private final String listingId;
    private final String recordingId;
    private final String showName;

    /**
     * Private, so instances come only from Builder.buildValue; every reference is stored as given,
     * without copying.
     */
    private ContinueWatchingModelValue(
            @Nullable ITileImage image,
            @Nullable ITileTextLine primaryTitle,
            @Nullable ITileTextLine secondaryTitle,
            int watchPercent,
            boolean watched,
            MoreDetailsParamsBase moreDetailsParams,
            @Nullable Long startTime,
            @Nullable Long endTime,
            @Nullable String mediaItemId,
            @Nullable String listingId,
            @Nullable String recordingId,
            @Nullable String showName) {
        this.image = image;
        this.primaryTitle = primaryTitle;
        this.secondaryTitle = secondaryTitle;
        this.watchPercent = watchPercent;
        this.watched = watched;
        this.moreDetailsParams = moreDetailsParams;
        this.startTime = startTime;
        this.endTime = endTime;
        this.mediaItemId = mediaItemId;
        this.listingId = listingId;
        this.recordingId = recordingId;
        this.showName = showName;
    }

    @Nullable
    @Override
    public final ITileImage getImage() {
        return this.image;
    }

    @Nullable
    @Override
    public final ITileTextLine getPrimaryTitle() {
        return this.primaryTitle;
    }

    @Nullable
    @Override
    public final ITileTextLine getSecondaryTitle() {
        return this.secondaryTitle;
    }

    @Override
    public final int getWatchPercent() {
        return this.watchPercent;
    }

    @Override
    public final boolean isWatched() {
        return this.watched;
    }

    @Override
    public final MoreDetailsParamsBase getMoreDetailsParams() {
        return this.moreDetailsParams;
    }

    @Nullable
    @Override
    public final Long getStartTime() {
        return this.startTime;
    }

    @Nullable
    @Override
    public final Long getEndTime() {
        return this.endTime;
    }

    @Nullable
    @Override
    public final String getMediaItemId() {
        return this.mediaItemId;
    }

    @Nullable
    @Override
    public final String getListingId() {
        return this.listingId;
    }

    @Nullable
    @Override
    public final String getRecordingId() {
        return this.recordingId;
    }

    @Nullable
    @Override
    public final String getShowName() {
        return this.showName;
    }

    /**
     * Prints the label VPContinueWatchingModel followed by every field as name=value, nulls
     * included; nested objects appear through their own toString.
     */
    @Override
    public final String toString() {
        return "VPContinueWatchingModel{"
                + "image=" + this.image
                + ", primaryTitle=" + this.primaryTitle
                + ", secondaryTitle=" + this.secondaryTitle
                + ", watchPercent=" + this.watchPercent
                + ", watched=" + this.watched
                + ", moreDetailsParams=" + this.moreDetailsParams
                + ", startTime=" + this.startTime
                + ", endTime=" + this.endTime
                + ", mediaItemId=" + this.mediaItemId
                + ", listingId=" + this.listingId
                + ", recordingId=" + this.recordingId
                + ", showName=" + this.showName
                + "}";
    }

    /**
     * Accepts any ContinueWatchingModelBase, not just this class, and reads the other object
     * through its getters. Nullable fields count as equal when both are null, primitives compare
     * with ==, and moreDetailsParams is dereferenced directly because it is never null here.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof ContinueWatchingModelBase) {
            ContinueWatchingModelBase that = (ContinueWatchingModelBase) obj;
            // Example: two models that are identical except that one has startTime null and the
            // other has 0L are not equal, because null matches only null.
            return (this.image == null ? that.getImage() == null : this.image.equals(that.getImage()))
                    && (this.primaryTitle == null ? that.getPrimaryTitle() == null : this.primaryTitle.equals(that.getPrimaryTitle()))
                    && (this.secondaryTitle == null ? that.getSecondaryTitle() == null : this.secondaryTitle.equals(that.getSecondaryTitle()))
                    && this.watchPercent == that.getWatchPercent()
                    && this.watched == that.isWatched()
                    && this.moreDetailsParams.equals(that.getMoreDetailsParams())
                    && (this.startTime == null ? that.getStartTime() == null : this.startTime.equals(that.getStartTime()))
                    && (this.endTime == null ? that.getEndTime() == null : this.endTime.equals(that.getEndTime()))
                    && (this.mediaItemId == null ? that.getMediaItemId() == null : this.mediaItemId.equals(that.getMediaItemId()))
                    && (this.listingId == null ? that.getListingId() == null : this.listingId.equals(that.getListingId()))
                    && (this.recordingId == null ? that.getRecordingId() == null : this.recordingId.equals(that.getRecordingId()))
                    && (this.showName == null ? that.getShowName() == null : this.showName.equals(that.getShowName()));
        }
        return false;
    }

    /**
     * Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in that
     * field's hash, using 0 for null; int overflow wraps silently. With a null image the first two
     * steps give 1 * 1000003 = 1000003, then 1000003 ^ 0 = 1000003. Equal objects hash equally
     * because the same fields feed both methods, and reordering these steps would change every
     * hash value.
     */
    @Override
    public final int hashCode() {
        int hash = 1;
        hash *= 1000003;
        hash ^= this.image == null ? 0 : this.image.hashCode();
        hash *= 1000003;
        hash ^= this.primaryTitle == null ? 0 : this.primaryTitle.hashCode();
        hash *= 1000003;
        hash ^= this.secondaryTitle == null ? 0 : this.secondaryTitle.hashCode();
        hash *= 1000003;
        hash ^= this.watchPercent;
        hash *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the primitive
        // contributes what its boxed form would.
        hash ^= this.watched ? 1231 : 1237;
        hash *= 1000003;
        hash ^= this.moreDetailsParams.hashCode();
        hash *= 1000003;
        hash ^= this.startTime == null ? 0 : this.startTime.hashCode();
        hash *= 1000003;
        hash ^= this.endTime == null ? 0 : this.endTime.hashCode();
        hash *= 1000003;
        hash ^= this.mediaItemId == null ? 0 : this.mediaItemId.hashCode();
        hash *= 1000003;
        hash ^= this.listingId == null ? 0 : this.listingId.hashCode();
        hash *= 1000003;
        hash ^= this.recordingId == null ? 0 : this.recordingId.hashCode();
        hash *= 1000003;
        hash ^= this.showName == null ? 0 : this.showName.hashCode();
        return hash;
    }

    /**
     * Mutable collector used through chaining; each with method overwrites any earlier value, so
     * the last call for a field wins.
     */
    static final class Builder extends ContinueWatchingModelBase.Builder {

        private ITileImage image;
        private ITileTextLine primaryTitle;
        private ITileTextLine secondaryTitle;
        /**
         * Boxed so that null can mean not yet set; a watchPercent of 0 or a watched of false are
         * real values and pass validation.
         */
        private Integer watchPercent;
        private Boolean watched;
        private MoreDetailsParamsBase moreDetailsParams;
        private Long startTime;
        private Long endTime;
        private String mediaItemId;
        private String listingId;
        private String recordingId;
        private String showName;

        Builder() {
        }

        @Override
        public final ContinueWatchingModelBase.Builder withImage(@Nullable ITileImage image) {
            this.image = image;
            return this;
        }

        @Override
        public final ContinueWatchingModelBase.Builder withPrimaryTitle(@Nullable ITileTextLine primaryTitle) {
            this.primaryTitle = primaryTitle;
            return this;
        }

        @Override
        public final ContinueWatchingModelBase.Builder withSecondaryTitle(@Nullable ITileTextLine secondaryTitle) {
            this.secondaryTitle = secondaryTitle;
            return this;
        }

        /**
         * No range check is made: any int, including negatives or values above 100, is accepted.
         */
        @Override
        public final ContinueWatchingModelBase.Builder withWatchPercent(int watchPercent) {
            this.watchPercent = watchPercent;
            return this;
        }

        @Override
        public final ContinueWatchingModelBase.Builder withWatched(boolean watched) {
            this.watched = watched;
            return this;
        }

        /**
         * Fails fast with NullPointerException at the call itself, unlike the other required
         * fields, which are checked only when building.
         */
        @Override
        public final ContinueWatchingModelBase.Builder withMoreDetailsParams(MoreDetailsParamsBase moreDetailsParams) {
            if (moreDetailsParams == null) {
                throw new NullPointerException("Null moreDetailsParams");
            }
            this.moreDetailsParams = moreDetailsParams;
            return this;
        }

        @Override
        public final ContinueWatchingModelBase.Builder withStartTime(@Nullable Long startTime) {
            this.startTime = startTime;
            return this;
        }

        @Override
        public final ContinueWatchingModelBase.Builder withEndTime(@Nullable Long endTime) {
            this.endTime = endTime;
            return this;
        }

        @Override
        public final ContinueWatchingModelBase.Builder withMediaItemId(@Nullable String mediaItemId) {
            this.mediaItemId = mediaItemId;
            return this;
        }

        @Override
        public final ContinueWatchingModelBase.Builder withListingId(@Nullable String listingId) {
            this.listingId = listingId;
            return this;
        }

        @Override
        public final ContinueWatchingModelBase.Builder withRecordingId(@Nullable String recordingId) {
            this.recordingId = recordingId;
            return this;
        }

        @Override
        public final ContinueWatchingModelBase.Builder withShowName(@Nullable String showName) {
            this.showName = showName;
            return this;
        }

        @Override
        public final ContinueWatchingModelBase buildValue() {
            String missing = "";
            // Only watchPercent, watched and moreDetailsParams are required; the others may remain
            // null.
            if (this.watchPercent == null) {
                missing += " watchPercent";
            }
            if (this.watched == null) {
                missing += " watched";
            }
            if (this.moreDetailsParams == null) {
                missing += " moreDetailsParams";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // watchPercent and watched are unboxed here; the checks above guarantee neither is
            // null, which would otherwise throw NullPointerException.
            return new ContinueWatchingModelValue(
                    this.image,
                    this.primaryTitle,
                    this.secondaryTitle,
                    this.watchPercent,
                    this.watched,
                    this.moreDetailsParams,
                    this.startTime,
                    this.endTime,
                    this.mediaItemId,
                    this.listingId,
                    this.recordingId,
                    this.showName);
        }

        /**
         * Behaves the same as the inherited build(): it widens buildValue's result to the
         * interface type.
         */
        @Override
        public IVPContinueWatchingModel build() {
            return buildValue();
        }

        /**
         * The AutoBuilder setters forward to the with methods, so both APIs share one set of
         * fields and one set of null rules; setMoreDetailsParams therefore also throws on null.
         */
        @Override
        public AutoBuilder setImage(@Nullable ITileImage image) {
            return withImage(image);
        }

        @Override
        public AutoBuilder setPrimaryTitle(@Nullable ITileTextLine primaryTitle) {
            return withPrimaryTitle(primaryTitle);
        }

        @Override
        public AutoBuilder setSecondaryTitle(@Nullable ITileTextLine secondaryTitle) {
            return withSecondaryTitle(secondaryTitle);
        }

        @Override
        public AutoBuilder setWatchPercent(int watchPercent) {
            return withWatchPercent(watchPercent);
        }

        @Override
        public AutoBuilder setWatched(boolean watched) {
            return withWatched(watched);
        }

        @Override
        public AutoBuilder setMoreDetailsParams(MoreDetailsParamsBase moreDetailsParams) {
            return withMoreDetailsParams(moreDetailsParams);
        }

        @Override
        public AutoBuilder setStartTime(@Nullable Long startTime) {
            return withStartTime(startTime);
        }

        @Override
        public AutoBuilder setEndTime(@Nullable Long endTime) {
            return withEndTime(endTime);
        }

        @Override
        public AutoBuilder setMediaItemId(@Nullable String mediaItemId) {
            return withMediaItemId(mediaItemId);
        }

        @Override
        public AutoBuilder setListingId(@Nullable String listingId) {
            return withListingId(listingId);
        }

        @Override
        public AutoBuilder setRecordingId(@Nullable String recordingId) {
            return withRecordingId(recordingId);
        }

        @Override
        public AutoBuilder setShowName(@Nullable String showName) {
            return withShowName(showName);
        }
    }
}
