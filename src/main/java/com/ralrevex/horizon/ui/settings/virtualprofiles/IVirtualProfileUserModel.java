package com.ralrevex.horizon.ui.settings.virtualprofiles;

/**
 * What the user enters for a profile: its name and its colour.
 */
public interface IVirtualProfileUserModel {

    String getName();

    String getColor();
}
