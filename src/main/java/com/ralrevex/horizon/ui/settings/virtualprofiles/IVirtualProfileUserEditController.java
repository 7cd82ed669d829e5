package com.ralrevex.horizon.ui.settings.virtualprofiles;

/**
 * Takes the new data of an edited profile, and closes the edit when it is over.
 */
public interface IVirtualProfileUserEditController<T> {

    void setUserDataForEdit(T profile);

    void finishProfileEdit();
}
