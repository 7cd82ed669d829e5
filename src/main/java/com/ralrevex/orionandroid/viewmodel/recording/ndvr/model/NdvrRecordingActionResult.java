package com.ralrevex.orionandroid.viewmodel.recording.ndvr.model;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;

/**
 * The outcome of a record button action: the message to show (1 failed, other codes name the
 * notification), the action type that was done, and the recording's state afterwards.
 */
public final class NdvrRecordingActionResult {

    private final int messageCode;
    private final Integer buttonActionType;
    private final RecordingState recordingState;
    private final boolean subscribed;

    public NdvrRecordingActionResult(int messageCode, @Nullable Integer buttonActionType,
                                     @Nullable RecordingState recordingState, boolean subscribed) {
        this.messageCode = messageCode;
        this.buttonActionType = buttonActionType;
        this.recordingState = recordingState;
        this.subscribed = subscribed;
    }

    public int getMessageCode() {
        return messageCode;
    }

    @Nullable
    public Integer getButtonActionType() {
        return buttonActionType;
    }

    @Nullable
    public RecordingState getRecordingState() {
        return recordingState;
    }

    public boolean isSubscribed() {
        return subscribed;
    }
}
