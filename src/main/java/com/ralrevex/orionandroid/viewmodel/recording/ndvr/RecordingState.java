/*
 * Maps each recording state to its string key and back by a linear search over values(). A key
 * that matches no constant falls back to a default state.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ndvr;

import androidx.annotation.NonNull;

public enum RecordingState {

    PLANNED("planned"),
    ONGOING("ongoing"),
    RECORDED("recorded"),
    PARTIALLY_RECORDED("partiallyRecorded"),
    FAILED("failed"),
    REPLACED("replaced"),
    BLACKOUT("blackout"),
    QUOTA_EXCEEDED("quotaExceeded"),
    BOOKING_PENDING("bookingPending"),
    UNDEFINED("");

    private final String stringKey;

    RecordingState(String stringKey) {
        this.stringKey = stringKey;
    }

    /**
     * Takes a raw key, not a constant. It returns true only for the keys of ONGOING,
     * PARTIALLY_RECORDED and RECORDED, and false for null or any other text.
     */
    public static boolean isPlayableState(String state) {
        return ONGOING.getStringKey().equals(state)
                || PARTIALLY_RECORDED.getStringKey().equals(state)
                || RECORDED.getStringKey().equals(state);
    }

    /**
     * Same lookup, with UNDEFINED as the fallback.
     */
    public static RecordingState resolveBy(String stringKey) {
        return resolveBy(stringKey, UNDEFINED);
    }

    /**
     * Returns the first constant whose key equals stringKey, case-sensitively, otherwise
     * defaultState. For example, "failed" gives FAILED, while "Failed" or null gives defaultState.
     */
    @NonNull
    public static RecordingState resolveBy(String stringKey, RecordingState defaultState) {
        RecordingState result = defaultState;
        for (RecordingState state : values()) {
            if (state.getStringKey().equals(stringKey)) {
                result = state;
                break;
            }
        }
        return result;
    }

    public final String getStringKey() {
        return stringKey;
    }
}
