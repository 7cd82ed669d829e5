package com.ralrevex.orionandroid.viewmodel.recording.ndvr.exception;

/**
 * Some of the nDVR recordings were deleted and others were not.
 */
public class DeleteRecordingsPartiallyFailedException extends Exception {

    public DeleteRecordingsPartiallyFailedException(String message) {
        super(message);
    }
}
