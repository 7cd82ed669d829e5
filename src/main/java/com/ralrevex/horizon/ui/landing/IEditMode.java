package com.ralrevex.horizon.ui.landing;

/**
 * How a tile takes part in editing its list.
 */
public interface IEditMode {

    /**
     * 1 while the list is being edited (tiles select instead of opening), 0 otherwise.
     */
    int getEditModeType();

    void onItemSelected();

    void onItemUnselected();

    void onItemRemoved();
}
