/*
 * Holds an immutable RecordingModel of thirteen nullable fields, plus a mutable Builder that
 * collects the same fields and produces the concrete AutoValue_RecordingModel subclass. Values
 * enter once through the constructor, from Builder.build or from the subclass, and are only read
 * back through the getters. equals, hashCode and toString all cover the full field set, so two
 * models that agree on every getter are interchangeable as set members and map keys.
 */
package com.ralrevex.orionandroid.cursors;

import androidx.annotation.Nullable;

/**
 * Abstract, so only subclasses in this package are instantiated, such as the
 * AutoValue_RecordingModel that Builder.build creates.
 */
abstract class $$AutoValue_RecordingModel
        extends RecordingModel {

    /**
     * Backing values for the getters below. They are final, so a built model never changes, and
     * each may be null.
     */
    private final String failureNoipKey;
    private final String listingId;
    private final String reason;
    private final String recordingRequestTime;
    private final String smartCardId;
    private final String stationId;
    private final String stationTitle;
    private final String programId;
    private final String programTitle;
    private final String status;
    private final Integer statusCode;
    private final String txId;
    private final String boxType;

    /**
     * Stores every argument as is; no field is checked or defaulted. The parameter order is the
     * order in which build passes its fields. Reordering parameters here must be mirrored there,
     * because swapping two String slots would still compile.
     */
    $$AutoValue_RecordingModel(
            final @Nullable String failureNoipKey,
            final @Nullable String listingId,
            final @Nullable String reason,
            final @Nullable String recordingRequestTime,
            final @Nullable String smartCardId,
            final @Nullable String stationId,
            final @Nullable String stationTitle,
            final @Nullable String programId,
            final @Nullable String programTitle,
            final @Nullable String status,
            final @Nullable Integer statusCode,
            final @Nullable String txId,
            final @Nullable String boxType) {
        this.failureNoipKey = failureNoipKey;
        this.listingId = listingId;
        this.reason = reason;
        this.recordingRequestTime = recordingRequestTime;
        this.smartCardId = smartCardId;
        this.stationId = stationId;
        this.stationTitle = stationTitle;
        this.programId = programId;
        this.programTitle = programTitle;
        this.status = status;
        this.statusCode = statusCode;
        this.txId = txId;
        this.boxType = boxType;
    }

    @Override
    @Nullable
    public String getFailureNoipKey() {
        return failureNoipKey;
    }

    @Override
    @Nullable
    public String getListingId() {
        return listingId;
    }

    @Override
    @Nullable
    public String getReason() {
        return reason;
    }

    @Override
    @Nullable
    public String getRecordingRequestTime() {
        return recordingRequestTime;
    }

    @Override
    @Nullable
    public String getSmartCardId() {
        return smartCardId;
    }

    @Override
    @Nullable
    public String getStationId() {
        return stationId;
    }

    @Override
    @Nullable
    public String getStationTitle() {
        return stationTitle;
    }

    @Override
    @Nullable
    public String getProgramId() {
        return programId;
    }

    @Override
    @Nullable
    public String getProgramTitle() {
        return programTitle;
    }

    @Override
    @Nullable
    public String getStatus() {
        return status;
    }

    @Override
    @Nullable
    public Integer getStatusCode() {
        return statusCode;
    }

    @Override
    @Nullable
    public String getTxId() {
        return txId;
    }

    @Override
    @Nullable
    public String getBoxType() {
        return boxType;
    }

    /**
     * Prints every field in declaration order and shows null as the text null, for example
     * RecordingModel{failureNoipKey=null, listingId=42, ...}.
     */
    @Override
    public String toString() {
        return "RecordingModel{"
                + "failureNoipKey=" + failureNoipKey + ", "
                + "listingId=" + listingId + ", "
                + "reason=" + reason + ", "
                + "recordingRequestTime=" + recordingRequestTime + ", "
                + "smartCardId=" + smartCardId + ", "
                + "stationId=" + stationId + ", "
                + "stationTitle=" + stationTitle + ", "
                + "programId=" + programId + ", "
                + "programTitle=" + programTitle + ", "
                + "status=" + status + ", "
                + "statusCode=" + statusCode + ", "
                + "txId=" + txId + ", "
                + "boxType=" + boxType
                + "}";
    }

    /**
     * Accepts any RecordingModel, not just this class, and reads the other side through its
     * getters. A different subclass with the same getter values is therefore equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof RecordingModel) {
            RecordingModel that = (RecordingModel) o;
            // Each field is compared null-safely. Two nulls match, one null against a value is a
            // mismatch, and otherwise String or Integer equals decides, so a statusCode of 200
            // matches another Integer 200 even when they are different objects.
            return (this.failureNoipKey == null ? that.getFailureNoipKey() == null : this.failureNoipKey.equals(that.getFailureNoipKey()))
                && (this.listingId == null ? that.getListingId() == null : this.listingId.equals(that.getListingId()))
                && (this.reason == null ? that.getReason() == null : this.reason.equals(that.getReason()))
                && (this.recordingRequestTime == null ? that.getRecordingRequestTime() == null : this.recordingRequestTime.equals(that.getRecordingRequestTime()))
                && (this.smartCardId == null ? that.getSmartCardId() == null : this.smartCardId.equals(that.getSmartCardId()))
                && (this.stationId == null ? that.getStationId() == null : this.stationId.equals(that.getStationId()))
                && (this.stationTitle == null ? that.getStationTitle() == null : this.stationTitle.equals(that.getStationTitle()))
                && (this.programId == null ? that.getProgramId() == null : this.programId.equals(that.getProgramId()))
                && (this.programTitle == null ? that.getProgramTitle() == null : this.programTitle.equals(that.getProgramTitle()))
                && (this.status == null ? that.getStatus() == null : this.status.equals(that.getStatus()))
                && (this.statusCode == null ? that.getStatusCode() == null : this.statusCode.equals(that.getStatusCode()))
                && (this.txId == null ? that.getTxId() == null : this.txId.equals(that.getTxId()))
                && (this.boxType == null ? that.getBoxType() == null : this.boxType.equals(that.getBoxType()));
        }
        return false;
    }

    /**
     * Folds the fields in the same order as equals. Before each field, h is multiplied by 1000003
     * with int overflow wrapping, then XORed with the field's hash, or with 0 for null. Example
     * with only failureNoipKey set to "a" (hash 97): after the first field h is 1000003 ^ 97, and
     * each of the twelve null fields only multiplies it by 1000003 again.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (failureNoipKey == null) ? 0 : this.failureNoipKey.hashCode();
        h *= 1000003;
        h ^= (listingId == null) ? 0 : this.listingId.hashCode();
        h *= 1000003;
        h ^= (reason == null) ? 0 : this.reason.hashCode();
        h *= 1000003;
        h ^= (recordingRequestTime == null) ? 0 : this.recordingRequestTime.hashCode();
        h *= 1000003;
        h ^= (smartCardId == null) ? 0 : this.smartCardId.hashCode();
        h *= 1000003;
        h ^= (stationId == null) ? 0 : this.stationId.hashCode();
        h *= 1000003;
        h ^= (stationTitle == null) ? 0 : this.stationTitle.hashCode();
        h *= 1000003;
        h ^= (programId == null) ? 0 : this.programId.hashCode();
        h *= 1000003;
        h ^= (programTitle == null) ? 0 : this.programTitle.hashCode();
        h *= 1000003;
        h ^= (status == null) ? 0 : this.status.hashCode();
        h *= 1000003;
        h ^= (statusCode == null) ? 0 : this.statusCode.hashCode();
        h *= 1000003;
        h ^= (txId == null) ? 0 : this.txId.hashCode();
        h *= 1000003;
        h ^= (boxType == null) ? 0 : this.boxType.hashCode();
        return h;
    }

    /**
     * Mutable counterpart that starts with every field null. Each setter overwrites one field and
     * returns this so calls chain; calling the same setter twice keeps the last value.
     */
    static final class Builder extends RecordingModel.Builder {
        private String failureNoipKey;
        private String listingId;
        private String reason;
        private String recordingRequestTime;
        private String smartCardId;
        private String stationId;
        private String stationTitle;
        private String programId;
        private String programTitle;
        private String status;
        private Integer statusCode;
        private String txId;
        private String boxType;
        /**
         * Package-private; RecordingModel.builder creates one.
         */
        Builder() {
        }
        @Override
        public final RecordingModel.Builder failureNoipKey(@Nullable String failureNoipKey) {
            this.failureNoipKey = failureNoipKey;
            return this;
        }
        @Override
        public final RecordingModel.Builder listingId(@Nullable String listingId) {
            this.listingId = listingId;
            return this;
        }
        @Override
        public final RecordingModel.Builder reason(@Nullable String reason) {
            this.reason = reason;
            return this;
        }
        @Override
        public final RecordingModel.Builder recordingRequestTime(@Nullable String recordingRequestTime) {
            this.recordingRequestTime = recordingRequestTime;
            return this;
        }
        @Override
        public final RecordingModel.Builder smartCardId(@Nullable String smartCardId) {
            this.smartCardId = smartCardId;
            return this;
        }
        @Override
        public final RecordingModel.Builder stationId(@Nullable String stationId) {
            this.stationId = stationId;
            return this;
        }
        @Override
        public final RecordingModel.Builder stationTitle(@Nullable String stationTitle) {
            this.stationTitle = stationTitle;
            return this;
        }
        @Override
        public final RecordingModel.Builder programId(@Nullable String programId) {
            this.programId = programId;
            return this;
        }
        @Override
        public final RecordingModel.Builder programTitle(@Nullable String programTitle) {
            this.programTitle = programTitle;
            return this;
        }
        @Override
        public final RecordingModel.Builder status(@Nullable String status) {
            this.status = status;
            return this;
        }
        @Override
        public final RecordingModel.Builder statusCode(@Nullable Integer statusCode) {
            this.statusCode = statusCode;
            return this;
        }
        @Override
        public final RecordingModel.Builder txId(@Nullable String txId) {
            this.txId = txId;
            return this;
        }
        @Override
        public final RecordingModel.Builder boxType(@Nullable String boxType) {
            this.boxType = boxType;
            return this;
        }
        /**
         * Creates a new model from the current fields on every call, so the builder can be reused
         * or changed afterwards without altering models already built. With no setter called,
         * every getter of the result returns null.
         */
        @Override
        public final RecordingModel build() {
            return new AutoValue_RecordingModel(failureNoipKey, listingId, reason, recordingRequestTime, smartCardId, stationId, stationTitle, programId, programTitle, status, statusCode, txId, boxType);
        }
    }

}
