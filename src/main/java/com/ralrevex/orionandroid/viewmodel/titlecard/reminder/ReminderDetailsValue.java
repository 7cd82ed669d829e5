/*
 * Immutable implementation of ReminderDetails, created only by the nested builder because its
 * constructor is private. The builder accepts null for every text and id field, throws at once on
 * a null ListingTimeDetails, and keeps the two series numbers boxed until build() so that an unset
 * value can be detected; build() then checks the three required values and unboxes the numbers
 * into the constructor. equals and hashCode cover the same ten fields and treat a null field as
 * equal only to null, and toString prints them all under the ReminderDetails name.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.reminder;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.ListingTimeDetails;

final class ReminderDetailsValue extends ReminderDetails {

    /**
     * Non-null in every built instance, so equals and hashCode call its methods without a null
     * check.
     */
    private final ListingTimeDetails listingTimeDetails;
    private final Long databaseListingId;
    private final String stationId;
    private final String programId;
    private final String stationTitle;
    /**
     * Primitives here; the builder holds them boxed only to detect a value that was never set.
     */
    private final long seriesNumber;
    private final long seriesEpisodeNumber;
    private final String title;
    private final String description;
    private final String listingId;

    private ReminderDetailsValue(ListingTimeDetails listingTimeDetails, @Nullable Long databaseListingId,
                                 @Nullable String stationId, @Nullable String programId, @Nullable String stationTitle,
                                 long seriesNumber, long seriesEpisodeNumber, @Nullable String title,
                                 @Nullable String description, @Nullable String listingId) {
        this.listingTimeDetails = listingTimeDetails;
        this.databaseListingId = databaseListingId;
        this.stationId = stationId;
        this.programId = programId;
        this.stationTitle = stationTitle;
        this.seriesNumber = seriesNumber;
        this.seriesEpisodeNumber = seriesEpisodeNumber;
        this.title = title;
        this.description = description;
        this.listingId = listingId;
    }

    /**
     * Accepts any ReminderDetails, reading the other side through getters; each nullable field
     * matches when both sides are null or equals() holds, while the two long fields compare with
     * ==.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof ReminderDetails) {
            ReminderDetails that = (ReminderDetails) obj;
            return (this.listingTimeDetails.equals(that.getListingTimeDetails()))
                    && (this.databaseListingId == null ? that.getDatabaseListingId() == null : this.databaseListingId.equals(that.getDatabaseListingId()))
                    && (this.stationId == null ? that.getStationId() == null : this.stationId.equals(that.getStationId()))
                    && (this.programId == null ? that.getProgramId() == null : this.programId.equals(that.getProgramId()))
                    && (this.stationTitle == null ? that.getStationTitle() == null : this.stationTitle.equals(that.getStationTitle()))
                    && (this.seriesNumber == that.getSeriesNumber())
                    && (this.seriesEpisodeNumber == that.getSeriesEpisodeNumber())
                    && (this.title == null ? that.getTitle() == null : this.title.equals(that.getTitle()))
                    && (this.description == null ? that.getDescription() == null : this.description.equals(that.getDescription()))
                    && (this.listingId == null ? that.getListingId() == null : this.listingId.equals(that.getListingId()));
        }
        return false;
    }

    @Nullable
    @Override
    public final Long getDatabaseListingId() {
        return databaseListingId;
    }

    @Nullable
    @Override
    public final String getDescription() {
        return description;
    }

    @Nullable
    @Override
    public final String getListingId() {
        return listingId;
    }

    @Override
    public final ListingTimeDetails getListingTimeDetails() {
        return listingTimeDetails;
    }

    @Nullable
    @Override
    public final String getProgramId() {
        return programId;
    }

    @Override
    public final long getSeriesEpisodeNumber() {
        return seriesEpisodeNumber;
    }

    @Override
    public final long getSeriesNumber() {
        return seriesNumber;
    }

    @Nullable
    @Override
    public final String getStationId() {
        return stationId;
    }

    @Nullable
    @Override
    public final String getStationTitle() {
        return stationTitle;
    }

    @Nullable
    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final int hashCode() {
        // Starts at 1 and, for each field in the order equals uses, multiplies by 1000003 and XORs
        // in its hash, with a null field contributing 0.
        int h = 1;
        h *= 1000003;
        h ^= this.listingTimeDetails.hashCode();
        h *= 1000003;
        h ^= (this.databaseListingId == null) ? 0 : this.databaseListingId.hashCode();
        h *= 1000003;
        h ^= (this.stationId == null) ? 0 : this.stationId.hashCode();
        h *= 1000003;
        h ^= (this.programId == null) ? 0 : this.programId.hashCode();
        h *= 1000003;
        h ^= (this.stationTitle == null) ? 0 : this.stationTitle.hashCode();
        h *= 1000003;
        // Folds the long to 32 bits by XORing its high half onto its low half before ^= narrows to
        // int. For the -1 used for a missing series: -1 >>> 32 is 0xFFFFFFFF, XOR with -1 gives
        // 0xFFFFFFFF00000000, whose low 32 bits are 0, so that value leaves h unchanged at this
        // step.
        h ^= (this.seriesNumber >>> 32) ^ this.seriesNumber;
        h *= 1000003;
        h ^= (this.seriesEpisodeNumber >>> 32) ^ this.seriesEpisodeNumber;
        h *= 1000003;
        h ^= (this.title == null) ? 0 : this.title.hashCode();
        h *= 1000003;
        h ^= (this.description == null) ? 0 : this.description.hashCode();
        h *= 1000003;
        h ^= (this.listingId == null) ? 0 : this.listingId.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        // The output is labelled ReminderDetails, not with this class's name.
        return "ReminderDetails{"
                + "listingTimeDetails=" + listingTimeDetails + ", "
                + "databaseListingId=" + databaseListingId + ", "
                + "stationId=" + stationId + ", "
                + "programId=" + programId + ", "
                + "stationTitle=" + stationTitle + ", "
                + "seriesNumber=" + seriesNumber + ", "
                + "seriesEpisodeNumber=" + seriesEpisodeNumber + ", "
                + "title=" + title + ", "
                + "description=" + description + ", "
                + "listingId=" + listingId
                + "}";
    }

    /**
     * Mutable and reusable; each build() creates a new value from the current field contents, so
     * values already built do not change when setters are called again.
     */
    static final class ReminderDetailsValueBuilder extends ReminderDetails.Builder {
        private ListingTimeDetails listingTimeDetails;
        private Long databaseListingId;
        private String stationId;
        private String programId;
        private String stationTitle;
        /**
         * Boxed so that null means the setter was never called; a primitive would default to 0 and
         * build() could not report it missing.
         */
        private Long seriesNumber;
        private Long seriesEpisodeNumber;
        private String title;
        private String description;
        private String listingId;

        /**
         * Package-private, so code outside this package gets a builder only through
         * ReminderDetails.builder() or fromTitleCardDetailsModel.
         */
        ReminderDetailsValueBuilder() {
        }

        @Override
        public final ReminderDetails build() {
            // Gathers every unset required value before failing so one exception lists them all; a
            // builder with nothing set fails with "Missing required properties: listingTimeDetails
            // seriesNumber seriesEpisodeNumber".
            String missing = "";
            if (listingTimeDetails == null) {
                missing += " listingTimeDetails";
            }
            if (seriesNumber == null) {
                missing += " seriesNumber";
            }
            if (seriesEpisodeNumber == null) {
                missing += " seriesEpisodeNumber";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // seriesNumber and seriesEpisodeNumber are unboxed into long parameters here; the
            // checks above rule out a NullPointerException from that.
            return new ReminderDetailsValue(
                    this.listingTimeDetails,
                    this.databaseListingId,
                    this.stationId,
                    this.programId,
                    this.stationTitle,
                    this.seriesNumber,
                    this.seriesEpisodeNumber,
                    this.title,
                    this.description,
                    this.listingId);
        }

        /**
         * The nullable setters store null as given, replacing any earlier value, so a caller can
         * clear a field that was filled in before.
         */
        @Override
        public final ReminderDetails.Builder setDatabaseListingId(@Nullable Long databaseListingId) {
            this.databaseListingId = databaseListingId;
            return this;
        }

        @Override
        public final ReminderDetails.Builder setDescription(@Nullable String description) {
            this.description = description;
            return this;
        }

        @Override
        public final ReminderDetails.Builder setListingId(@Nullable String listingId) {
            this.listingId = listingId;
            return this;
        }

        @Override
        public final ReminderDetails.Builder setListingTimeDetails(ListingTimeDetails listingTimeDetails) {
            // Fails at the call rather than at build(), so the stack trace points at the caller
            // that passed null.
            if (listingTimeDetails == null) {
                throw new NullPointerException("Null listingTimeDetails");
            }
            this.listingTimeDetails = listingTimeDetails;
            return this;
        }

        @Override
        public final ReminderDetails.Builder setProgramId(@Nullable String programId) {
            this.programId = programId;
            return this;
        }

        /**
         * Boxing the value is what marks it as set for build(); setSeriesNumber works the same
         * way.
         */
        @Override
        public final ReminderDetails.Builder setSeriesEpisodeNumber(long seriesEpisodeNumber) {
            this.seriesEpisodeNumber = seriesEpisodeNumber;
            return this;
        }

        @Override
        public final ReminderDetails.Builder setSeriesNumber(long seriesNumber) {
            this.seriesNumber = seriesNumber;
            return this;
        }

        @Override
        public final ReminderDetails.Builder setStationId(@Nullable String stationId) {
            this.stationId = stationId;
            return this;
        }

        @Override
        public final ReminderDetails.Builder setStationTitle(@Nullable String stationTitle) {
            this.stationTitle = stationTitle;
            return this;
        }

        @Override
        public final ReminderDetails.Builder setTitle(@Nullable String title) {
            this.title = title;
            return this;
        }
    }
}
