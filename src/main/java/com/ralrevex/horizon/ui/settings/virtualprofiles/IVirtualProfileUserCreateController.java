package com.ralrevex.horizon.ui.settings.virtualprofiles;

/**
 * Takes the data of a profile to create, from the page where it is entered.
 */
public interface IVirtualProfileUserCreateController<T> {

    void setUserDataForCreation(T profile);
}
