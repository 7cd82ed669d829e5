package com.ralrevex.horizon.ui.landing;

/**
 * The edit mode of a tile that is never edited: it is never in edit mode and ignores selection
 * and removal.
 */
public class SimpleEditMode implements IEditMode {

    @Override
    public int getEditModeType() {
        return 0;
    }

    @Override
    public void onItemSelected() {
    }

    @Override
    public void onItemUnselected() {
    }

    @Override
    public void onItemRemoved() {
    }
}
