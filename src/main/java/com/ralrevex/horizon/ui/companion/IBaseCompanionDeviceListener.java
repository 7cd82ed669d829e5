package com.ralrevex.horizon.ui.companion;

/**
 * What every companion device view reports: remote control keys and player controls, by their
 * action codes.
 */
public interface IBaseCompanionDeviceListener {

    void onRemoteAction(int action);

    void onPlayerAction(int action);
}
