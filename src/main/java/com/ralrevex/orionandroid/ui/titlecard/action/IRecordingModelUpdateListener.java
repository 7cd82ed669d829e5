package com.ralrevex.orionandroid.ui.titlecard.action;

import com.ralrevex.orionandroid.viewmodel.recording.IRecordingModel;

/**
 * Told when the recording model of a title card's listing was loaded or changed.
 */
public interface IRecordingModelUpdateListener {

    void onModelUpdated(IRecordingModel model);
}
