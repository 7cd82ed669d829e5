package com.ralrevex.orionandroid.viewmodel.companiondevice;

/**
 * Why playback on a cast device was stopped: the reason, the message to show and the receiver's
 * error code.
 */
public interface ICastPlayerInterruptionModel {
    int getReason();

    String getMessage();

    int getCode();
}
