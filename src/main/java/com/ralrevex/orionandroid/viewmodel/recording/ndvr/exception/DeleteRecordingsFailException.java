package com.ralrevex.orionandroid.viewmodel.recording.ndvr.exception;

/**
 * Deleting nDVR recordings failed as a whole; none of them was deleted.
 */
public class DeleteRecordingsFailException extends Exception {

    public DeleteRecordingsFailException(Throwable cause) {
        super(cause);
    }
}
