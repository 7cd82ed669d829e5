package com.ralrevex.orionandroid.viewmodel.recording.ndvr;

/**
 * The order of the recordings list; BY_DEFAULT is the order that the backend gives.
 */
public enum RecordingSortOption {
    BY_DEFAULT
}
