package com.ralrevex.horizon.ui.settings.virtualprofiles;

/**
 * Ends the creation of a profile: 0 closes the flow, 1 goes on to personalise the channels.
 */
public interface IVirtualProfileUserPersonalizeTvController {

    void createProfileAndContinue(int personalizeWay);
}
