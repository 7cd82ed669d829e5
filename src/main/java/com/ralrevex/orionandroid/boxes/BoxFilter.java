package com.ralrevex.orionandroid.boxes;

/**
 * A capability that a DVR box must have to be listed by DvrBoxesModelExecutable.
 */
public enum BoxFilter {
    IS_REMOTE_PUSH_CAPABLE,
    IS_REMOTE_RECORDING_CAPABLE,
    IS_REMOTE_REMINDER_CAPABLE,
    IS_REMOTE_TUNE_CAPABLE,
    IS_LOCAL_DVR_CAPABLE
}
