/*
 * Listeners of this type are registered with ICompanionDeviceController.addPlayerSubscriber and
 * removed with removePlayerSubscriber. Every callback has to be implemented, since none has a
 * default body.
 */
package com.ralrevex.orionandroid.companion;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.viewmodel.companiondevice.CompanionPlayerMetadata;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICastPlayerAppsStateModel;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICastPlayerInterruptionModel;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionDeviceModel;

/**
 * What the companion device's player does, reported to the screens that show it.
 */
public interface ICompanionDevicePlayerListener {

    /**
     * Delivers the title details, playback type and languages as one value, and either model
     * inside it may be null.
     */
    void onPlayerActionsUpdated(ICompanionActionsDetails actionsDetails);

    void onPlayerAppActive(@Nullable ICastPlayerAppsStateModel model);

    void onPlayerAppInactive();

    void onPlayerWarning(String message);

    void onPlayerBufferingStarted();

    void onPlayerBufferingEnded();

    /**
     * Overloaded with the device-model version below, so a caller passing a bare null must cast it
     * to pick one of the two.
     */
    void onPlayerDetailsUpdated(CompanionPlayerMetadata metadata);

    void onPlayerDetailsUpdated(ICompanionDeviceModel deviceModel);

    void onPlayerInitialized();

    void onPlayerInterrupted(ICastPlayerInterruptionModel interruptionModel);

    /**
     * Both paddings arrive together in milliseconds, one for the start and one for the end.
     */
    void onPlayerPaddingChanged(long paddingStartMillis, long paddingEndMillis);

    /**
     * Positions and durations in milliseconds; availableDuration is what can be played up to now.
     */
    void onPlayerPositionChanged(long currentPosition, long secondaryPosition, long duration, long availableDuration);

    void onPlayerStatusUpdated(int status);

    void onPlayerVolumeUpdated();

    void onUserInputNeeded(int inputType);
}
