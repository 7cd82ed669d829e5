/*
 * Holds one RecordingState and eleven boolean flags in an immutable object, together with the
 * nested StatusBuilder that assembles it. Callers create a StatusBuilder, set every property, then
 * call build, which checks that nothing was left unset and passes the values to the private
 * constructor. After construction the getters only return stored fields. equals, hashCode and
 * toString all read the same twelve properties through those getters, so two instances with
 * matching values compare equal and hash alike.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;

final class AutoValue_NdvrRecordingStatusDetails extends NdvrRecordingStatusDetails {

    /**
     * All fields are final and set once in the constructor; recordingState is never null because
     * StatusBuilder rejects a null state and build refuses to run without one.
     */
    private final RecordingState recordingState;
    private final boolean notScheduled;
    private final boolean currentlyRecording;
    private final boolean scheduled;
    private final boolean recorded;
    private final boolean partiallyRecorded;
    private final boolean failed;
    private final boolean recordThisEpisode;
    private final boolean recordCompleteSeries;
    private final boolean scheduledEpisodeInFocusOtherIsOngoing;
    private final boolean seriesEpisodePartOfSeries;
    private final boolean episodeRecordedNoSeriesScheduled;

    /**
     * Private, so instances come from StatusBuilder.build within this class; it stores its
     * arguments unchanged without further checks, relying on build to have verified that every
     * value is present.
     */
    private AutoValue_NdvrRecordingStatusDetails(
            final RecordingState recordingState,
            final boolean notScheduled,
            final boolean currentlyRecording,
            final boolean scheduled,
            final boolean recorded,
            final boolean partiallyRecorded,
            final boolean failed,
            final boolean recordThisEpisode,
            final boolean recordCompleteSeries,
            final boolean scheduledEpisodeInFocusOtherIsOngoing,
            final boolean isSeriesEpisodePartOfSeries,
            final boolean isEpisodeRecordedNoSeriesScheduled) {
        this.recordingState = recordingState;
        this.notScheduled = notScheduled;
        this.currentlyRecording = currentlyRecording;
        this.scheduled = scheduled;
        this.recorded = recorded;
        this.partiallyRecorded = partiallyRecorded;
        this.failed = failed;
        this.recordThisEpisode = recordThisEpisode;
        this.recordCompleteSeries = recordCompleteSeries;
        this.scheduledEpisodeInFocusOtherIsOngoing = scheduledEpisodeInFocusOtherIsOngoing;
        this.seriesEpisodePartOfSeries = isSeriesEpisodePartOfSeries;
        this.episodeRecordedNoSeriesScheduled = isEpisodeRecordedNoSeriesScheduled;
    }

    /**
     * The non-null promise holds because the builder refuses a null state, so callers may
     * dereference the result directly.
     */
    @Override
    @NonNull
    public RecordingState getRecordingState() {
        return recordingState;
    }

    /**
     * This and the following flag getters return the stored primitive, which build unboxed from
     * the builder's Boolean field.
     */
    @Override
    public boolean isNotScheduled() {
        return notScheduled;
    }

    @Override
    public boolean isCurrentlyRecording() {
        return currentlyRecording;
    }

    @Override
    public boolean isScheduled() {
        return scheduled;
    }

    @Override
    public boolean isRecorded() {
        return recorded;
    }

    @Override
    public boolean isPartiallyRecorded() {
        return partiallyRecorded;
    }

    @Override
    public boolean isFailed() {
        return failed;
    }

    @Override
    public boolean isRecordThisEpisode() {
        return recordThisEpisode;
    }

    @Override
    public boolean isRecordCompleteSeries() {
        return recordCompleteSeries;
    }

    @Override
    public boolean isScheduledEpisodeInFocusOtherIsOngoing() {
        return scheduledEpisodeInFocusOtherIsOngoing;
    }

    @Override
    public boolean isSeriesEpisodePartOfSeries() {
        return seriesEpisodePartOfSeries;
    }

    @Override
    public boolean isEpisodeRecordedNoSeriesScheduled() {
        return episodeRecordedNoSeriesScheduled;
    }

    /**
     * Compares against any NdvrRecordingStatusDetails, not just this class, and reads the other
     * object through its getters, so another subclass with the same twelve values counts as equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof NdvrRecordingStatusDetails) {
            final NdvrRecordingStatusDetails that = (NdvrRecordingStatusDetails) o;
            // this.getRecordingState() is never null here, so the equals call cannot throw; the
            // eleven flags follow with == on primitives, and the chain stops at the first
            // difference.
            return this.getRecordingState().equals(that.getRecordingState())
                && this.isNotScheduled() == that.isNotScheduled()
                && this.isCurrentlyRecording() == that.isCurrentlyRecording()
                && this.isScheduled() == that.isScheduled()
                && this.isRecorded() == that.isRecorded()
                && this.isPartiallyRecorded() == that.isPartiallyRecorded()
                && this.isFailed() == that.isFailed()
                && this.isRecordThisEpisode() == that.isRecordThisEpisode()
                && this.isRecordCompleteSeries() == that.isRecordCompleteSeries()
                && this.isScheduledEpisodeInFocusOtherIsOngoing() == that.isScheduledEpisodeInFocusOtherIsOngoing()
                && this.isSeriesEpisodePartOfSeries() == that.isSeriesEpisodePartOfSeries()
                && this.isEpisodeRecordedNoSeriesScheduled() == that.isEpisodeRecordedNoSeriesScheduled();
        }
        // Anything that is not an NdvrRecordingStatusDetails, including null, is unequal.
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the same twelve properties as equals into h in a fixed order: each step multiplies
        // by 1000003 and then XORs in the next value, so equal instances give equal hashes and the
        // order of the properties affects the result. The int multiplication overflows and wraps,
        // as Java int arithmetic does.
        int h = 1;
        h *= 1000003;
        h ^= this.getRecordingState().hashCode();
        h *= 1000003;
        // Each flag contributes 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses; for example, a true flag XORs 1231 into the running product.
        h ^= this.isNotScheduled() ? 1231 : 1237;
        h *= 1000003;
        h ^= this.isCurrentlyRecording() ? 1231 : 1237;
        h *= 1000003;
        h ^= this.isScheduled() ? 1231 : 1237;
        h *= 1000003;
        h ^= this.isRecorded() ? 1231 : 1237;
        h *= 1000003;
        h ^= this.isPartiallyRecorded() ? 1231 : 1237;
        h *= 1000003;
        h ^= this.isFailed() ? 1231 : 1237;
        h *= 1000003;
        h ^= this.isRecordThisEpisode() ? 1231 : 1237;
        h *= 1000003;
        h ^= this.isRecordCompleteSeries() ? 1231 : 1237;
        h *= 1000003;
        h ^= this.isScheduledEpisodeInFocusOtherIsOngoing() ? 1231 : 1237;
        h *= 1000003;
        h ^= this.isSeriesEpisodePartOfSeries() ? 1231 : 1237;
        h *= 1000003;
        h ^= this.isEpisodeRecordedNoSeriesScheduled() ? 1231 : 1237;
        return h;
    }

    /**
     * Lists every property as name=value in declaration order, using the field names without the
     * is prefix, so the output reads like NdvrRecordingStatusDetails{recordingState=...,
     * notScheduled=false, ...}.
     */
    @Override
    public String toString() {
        return "NdvrRecordingStatusDetails{"
            + "recordingState=" + this.getRecordingState() + ", "
            + "notScheduled=" + this.isNotScheduled() + ", "
            + "currentlyRecording=" + this.isCurrentlyRecording() + ", "
            + "scheduled=" + this.isScheduled() + ", "
            + "recorded=" + this.isRecorded() + ", "
            + "partiallyRecorded=" + this.isPartiallyRecorded() + ", "
            + "failed=" + this.isFailed() + ", "
            + "recordThisEpisode=" + this.isRecordThisEpisode() + ", "
            + "recordCompleteSeries=" + this.isRecordCompleteSeries() + ", "
            + "scheduledEpisodeInFocusOtherIsOngoing=" + this.isScheduledEpisodeInFocusOtherIsOngoing() + ", "
            + "seriesEpisodePartOfSeries=" + this.isSeriesEpisodePartOfSeries() + ", "
            + "episodeRecordedNoSeriesScheduled=" + this.isEpisodeRecordedNoSeriesScheduled()
            + "}";
    }

    /**
     * Mutable accumulator for one instance; each setter returns this so calls can be chained in
     * any order before build, and every build call creates a separate instance from the values set
     * at that moment.
     */
    static final class StatusBuilder extends Builder {
        private RecordingState recordingState;
        /**
         * Flags are held as boxed Boolean so that null means never set; the setters box their
         * primitive argument, and build treats any remaining null as a missing property rather
         * than defaulting it to false.
         */
        private Boolean notScheduled;
        private Boolean currentlyRecording;
        private Boolean scheduled;
        private Boolean recorded;
        private Boolean partiallyRecorded;
        private Boolean failed;
        private Boolean recordThisEpisode;
        private Boolean recordCompleteSeries;
        private Boolean scheduledEpisodeInFocusOtherIsOngoing;
        private Boolean seriesEpisodePartOfSeries;
        private Boolean episodeRecordedNoSeriesScheduled;

        StatusBuilder() {
        }

        /**
         * Unlike the flag setters, this one validates immediately, so a null state fails at the
         * call site with a NullPointerException and the builder keeps its earlier value.
         */
        @Override
        public Builder setRecordingState(final RecordingState recordingState) {
            if (recordingState == null) {
                throw new NullPointerException("Null recordingState");
            }
            this.recordingState = recordingState;
            return this;
        }

        /**
         * Flag setters accept either value and may be called repeatedly; the last call wins.
         */
        @Override
        public Builder setNotScheduled(final boolean notScheduled) {
            this.notScheduled = notScheduled;
            return this;
        }

        @Override
        public Builder setCurrentlyRecording(final boolean currentlyRecording) {
            this.currentlyRecording = currentlyRecording;
            return this;
        }

        @Override
        public Builder setScheduled(final boolean scheduled) {
            this.scheduled = scheduled;
            return this;
        }

        @Override
        public Builder setRecorded(final boolean recorded) {
            this.recorded = recorded;
            return this;
        }

        @Override
        public Builder setPartiallyRecorded(final boolean partiallyRecorded) {
            this.partiallyRecorded = partiallyRecorded;
            return this;
        }

        @Override
        public Builder setFailed(final boolean failed) {
            this.failed = failed;
            return this;
        }

        @Override
        public Builder setRecordThisEpisode(final boolean recordThisEpisode) {
            this.recordThisEpisode = recordThisEpisode;
            return this;
        }

        @Override
        public Builder setRecordCompleteSeries(final boolean recordCompleteSeries) {
            this.recordCompleteSeries = recordCompleteSeries;
            return this;
        }

        @Override
        public Builder setScheduledEpisodeInFocusOtherIsOngoing(final boolean scheduledEpisodeInFocusOtherIsOngoing) {
            this.scheduledEpisodeInFocusOtherIsOngoing = scheduledEpisodeInFocusOtherIsOngoing;
            return this;
        }

        @Override
        public Builder setSeriesEpisodePartOfSeries(final boolean isSeriesEpisodePartOfSeries) {
            this.seriesEpisodePartOfSeries = isSeriesEpisodePartOfSeries;
            return this;
        }

        @Override
        public Builder setEpisodeRecordedNoSeriesScheduled(final boolean isEpisodeRecordedNoSeriesScheduled) {
            this.episodeRecordedNoSeriesScheduled = isEpisodeRecordedNoSeriesScheduled;
            return this;
        }

        @Override
        public NdvrRecordingStatusDetails build() {
            // Collects the name of every unset property, each with a leading space, so one failure
            // reports all gaps at once; a builder with only setRecordingState called yields
            // "Missing required properties: notScheduled currentlyRecording ..." naming all eleven
            // flags.
            String missing = "";
            if (this.recordingState == null) {
                missing += " recordingState";
            }
            if (this.notScheduled == null) {
                missing += " notScheduled";
            }
            if (this.currentlyRecording == null) {
                missing += " currentlyRecording";
            }
            if (this.scheduled == null) {
                missing += " scheduled";
            }
            if (this.recorded == null) {
                missing += " recorded";
            }
            if (this.partiallyRecorded == null) {
                missing += " partiallyRecorded";
            }
            if (this.failed == null) {
                missing += " failed";
            }
            if (this.recordThisEpisode == null) {
                missing += " recordThisEpisode";
            }
            if (this.recordCompleteSeries == null) {
                missing += " recordCompleteSeries";
            }
            if (this.scheduledEpisodeInFocusOtherIsOngoing == null) {
                missing += " scheduledEpisodeInFocusOtherIsOngoing";
            }
            if (this.seriesEpisodePartOfSeries == null) {
                missing += " seriesEpisodePartOfSeries";
            }
            if (this.episodeRecordedNoSeriesScheduled == null) {
                missing += " episodeRecordedNoSeriesScheduled";
            }
            // A non-empty list means at least one property was never set, so build throws
            // IllegalStateException instead of constructing a partly filled object.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Passing the Boolean fields to the constructor's boolean parameters unboxes them; the
            // null checks above guarantee that the unboxing cannot throw.
            return new AutoValue_NdvrRecordingStatusDetails(
                this.recordingState,
                this.notScheduled,
                this.currentlyRecording,
                this.scheduled,
                this.recorded,
                this.partiallyRecorded,
                this.failed,
                this.recordThisEpisode,
                this.recordCompleteSeries,
                this.scheduledEpisodeInFocusOtherIsOngoing,
                this.seriesEpisodePartOfSeries,
                this.episodeRecordedNoSeriesScheduled);
        }
    }
}
