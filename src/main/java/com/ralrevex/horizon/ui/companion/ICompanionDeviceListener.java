/*
 * Adds the full companion view's own events to the key and player callbacks: its buttons, being
 * shown and hidden, cold-standby disconnection, playback position and volume.
 */
package com.ralrevex.horizon.ui.companion;

/**
 * What the full companion device view reports besides keys and player controls.
 */
public interface ICompanionDeviceListener extends IBaseCompanionDeviceListener {

    void onAppClicked();

    void onColdStandbyDisconnected();

    void onDeviceIdentifierClicked();

    void onDisconnectClicked();

    void onHided();

    void onMinimiseClicked();

    /**
     * Takes a change of position, whereas onPlayerProgressChanged takes a position together with a
     * status.
     */
    void onPlayerPositionShifted(long deltaPosition);

    void onPlayerProgressChanged(long position, int status);

    void onPullFromDeviceClicked();

    void onShowed();

    void onTurnOffClicked();

    void onVolumeIconClicked(int deviceIdentifier);

    void onVolumeRewindedInto(int rewindingIdentifier);

    void onVolumeRewinding(int rewindingIdentifier);
}
