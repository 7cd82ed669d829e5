/*
 * Turns a recording state and two type strings into an immutable set of flags through the static
 * from method, which fills the Builder declared here. AutoValue_NdvrRecordingStatusDetails and its
 * StatusBuilder implement the abstract getters and the Builder, and their build rejects any unset
 * property, so from sets all twelve. from returns the filled Builder rather than an instance, so
 * callers must still call build and may override any flag first.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;

@AutoValue
public abstract class NdvrRecordingStatusDetails {

    /**
     * Every flag compares the original argument, so a null state is stored as UNDEFINED while
     * notScheduled and the other state flags stay false. The type strings are matched with
     * literal-first equals, so a null type gives false. Example: state PLANNED, ndvrType "single"
     * and recordableType "show" set scheduled, recordCompleteSeries and
     * scheduledEpisodeInFocusOtherIsOngoing to true, and leave recordThisEpisode and
     * seriesEpisodePartOfSeries false.
     */
    public static Builder from(RecordingState state, String ndvrType, String recordableType) {

        // Three states count as failure; the result is computed once because it feeds setFailed
        // and the two finished-recording flags below.
        boolean isFailed = state == RecordingState.FAILED || state == RecordingState.REPLACED || state == RecordingState.QUOTA_EXCEEDED;

        // The null substitution is needed because setRecordingState throws on null. Of the last
        // two flags, the first requires recordableType "show" and the second "single", each with a
        // recorded, partially recorded or failed state, and neither looks at ndvrType.
        return new AutoValue_NdvrRecordingStatusDetails.StatusBuilder()
                .setRecordingState(state != null ? state : RecordingState.UNDEFINED)
                .setNotScheduled(state == RecordingState.UNDEFINED)
                .setCurrentlyRecording(state == RecordingState.ONGOING)
                .setScheduled(state == RecordingState.PLANNED)
                .setRecorded(state == RecordingState.RECORDED)
                .setPartiallyRecorded(state == RecordingState.PARTIALLY_RECORDED)
                .setFailed(isFailed)
                .setRecordThisEpisode("single".equals(ndvrType) && "single".equals(recordableType))
                .setRecordCompleteSeries("single".equals(ndvrType) && "show".equals(recordableType))
                .setScheduledEpisodeInFocusOtherIsOngoing(
                                "single".equals(ndvrType) && "show".equals(recordableType) && state == RecordingState.PLANNED)
                .setSeriesEpisodePartOfSeries(
                                "show".equals(recordableType) && (state == RecordingState.RECORDED || state == RecordingState.PARTIALLY_RECORDED || isFailed))
                .setEpisodeRecordedNoSeriesScheduled(
                                "single".equals(recordableType) && (state == RecordingState.RECORDED || state == RecordingState.PARTIALLY_RECORDED || isFailed));
    }

    @NonNull
    public abstract RecordingState getRecordingState();

    public abstract boolean isNotScheduled();

    public abstract boolean isCurrentlyRecording();

    public abstract boolean isScheduled();

    public abstract boolean isRecorded();

    public abstract boolean isPartiallyRecorded();

    public abstract boolean isFailed();

    public abstract boolean isRecordThisEpisode();

    public abstract boolean isRecordCompleteSeries();

    public abstract boolean isScheduledEpisodeInFocusOtherIsOngoing();

    public abstract boolean isSeriesEpisodePartOfSeries();

    public abstract boolean isEpisodeRecordedNoSeriesScheduled();

    /**
     * StatusBuilder supplies the implementation; outside this package, from is the way to obtain
     * one.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract NdvrRecordingStatusDetails build();

        public abstract Builder setRecordingState(RecordingState recordingState);

        public abstract Builder setNotScheduled(boolean isNotScheduled);

        public abstract Builder setCurrentlyRecording(boolean isCurrentlyRecording);

        public abstract Builder setScheduled(boolean isScheduled);

        public abstract Builder setRecorded(boolean isRecorded);

        public abstract Builder setPartiallyRecorded(boolean isPartiallyRecorded);

        public abstract Builder setFailed(boolean isFailed);

        public abstract Builder setRecordThisEpisode(boolean isRecordThisEpisode);

        public abstract Builder setRecordCompleteSeries(boolean isRecordCompleteSeries);

        public abstract Builder setScheduledEpisodeInFocusOtherIsOngoing(boolean isScheduledEpisodeInFocusOtherIsOngoing);

        public abstract Builder setSeriesEpisodePartOfSeries(boolean isSeriesEpisodePartOfSeries);

        public abstract Builder setEpisodeRecordedNoSeriesScheduled(boolean isEpisodeRecordedNoSeriesScheduled);
    }
}
