/*
 * Carries the inputs of one record button action, set through the Builder and read back unchanged
 * by the getters. Nothing is checked or defaulted beyond Java's own values: unset ints are 0,
 * booleans false and strings null. The quotaCode is an int like those
 * NdvrRecordingQuotaCodeExecutable returns: 16 when 100 percent or more is used, and 2 otherwise
 * or when the quota is unknown.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ndvr.model;

/**
 * What a record button action asks of the nDVR backend: the action type, the recording or listing
 * it acts on, and the user's choices.
 */
public final class NdvrRecordingActionParams {

    /**
     * 0 when the builder never set it, since the Builder has no default.
     */
    private final int actionType;
    private final String recordingId;
    private final String listingId;
    private final String stationServiceId;
    private final String recordingMediaGroupId;
    /**
     * Passed through untouched; no check ties it to the quota codes.
     */
    private final int quotaCode;
    private final boolean pastItem;
    private final boolean keepRecordingChecked;

    /**
     * Copies each builder field, all of them primitives or immutable strings, so changing the
     * builder after build() leaves this object as it was.
     */
    private NdvrRecordingActionParams(Builder builder) {
        actionType = builder.actionType;
        recordingId = builder.recordingId;
        listingId = builder.listingId;
        stationServiceId = builder.stationServiceId;
        recordingMediaGroupId = builder.recordingMediaGroupId;
        quotaCode = builder.quotaCode;
        pastItem = builder.pastItem;
        keepRecordingChecked = builder.keepRecordingChecked;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getActionType() {
        return actionType;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public String getListingId() {
        return listingId;
    }

    public String getStationServiceId() {
        return stationServiceId;
    }

    public String getRecordingMediaGroupId() {
        return recordingMediaGroupId;
    }

    public int getQuotaCode() {
        return quotaCode;
    }

    public boolean isPastItem() {
        return pastItem;
    }

    public boolean isKeepRecordingChecked() {
        return keepRecordingChecked;
    }

    /**
     * Each build() takes a snapshot of the current values, so one builder can make several params
     * objects that differ in a few fields.
     */
    public static final class Builder {
        private int actionType;
        private String recordingId;
        private String listingId;
        private String stationServiceId;
        private String recordingMediaGroupId;
        private int quotaCode;
        private boolean pastItem;
        private boolean keepRecordingChecked;

        public Builder setActionType(int actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder setRecordingId(String recordingId) {
            this.recordingId = recordingId;
            return this;
        }

        public Builder setListingId(String listingId) {
            this.listingId = listingId;
            return this;
        }

        public Builder setStationServiceId(String stationServiceId) {
            this.stationServiceId = stationServiceId;
            return this;
        }

        public Builder setRecordingMediaGroupId(String recordingMediaGroupId) {
            this.recordingMediaGroupId = recordingMediaGroupId;
            return this;
        }

        public Builder setQuotaCode(int quotaCode) {
            this.quotaCode = quotaCode;
            return this;
        }

        public Builder setPastItem(boolean pastItem) {
            this.pastItem = pastItem;
            return this;
        }

        public Builder setKeepRecordingChecked(boolean keepRecordingChecked) {
            this.keepRecordingChecked = keepRecordingChecked;
            return this;
        }

        /**
         * Builds even when no setter was called, giving actionType 0, quotaCode 0 and null ids.
         */
        public NdvrRecordingActionParams build() {
            return new NdvrRecordingActionParams(this);
        }
    }
}
