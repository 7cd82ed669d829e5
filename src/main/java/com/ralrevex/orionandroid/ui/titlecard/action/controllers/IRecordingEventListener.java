package com.ralrevex.orionandroid.ui.titlecard.action.controllers;

/**
 * Told when the recording status of a listing changed through a title card action: the new
 * status, the listing and the kind of recording.
 */
public interface IRecordingEventListener {

    void onItemRecordingStatusChanged(String recordingStatus, String listingId, int recordingType);
}
